// Stand-in for the absent, name-obfuscated 2-D engine (org.cocos2d): a particle system. It is a node
// that keeps the settings the game gives it; it emits and draws nothing.
package org.cocos2d.f;

public class h extends org.cocos2d.nodes.CCNode {
    private final int totalParticles;
    private org.cocos2d.e.g texture;
    private boolean blendAdditive;
    private boolean active = true;
    private final org.cocos2d.j.c sourcePosition = org.cocos2d.j.c.b();
    private org.cocos2d.j.c positionVariance = org.cocos2d.j.c.b();
    private org.cocos2d.j.c gravity = org.cocos2d.j.c.b();
    private final org.cocos2d.j.j[] colors = new org.cocos2d.j.j[4];
    private float duration;
    private float speed;
    private float speedVariance;
    private float radialAcceleration;
    private float radialAccelerationVariance;
    private float tangentialAcceleration;
    private float angle;
    private float angleVariance;
    private float life;
    private float lifeVariance;
    private float startSize;
    private float startSizeVariance;
    private float endSize;
    private float emissionRate;
    private float rotation;

    public h(int totalParticles) {
        this.totalParticles = totalParticles;
    }

    public float f() {
        return totalParticles;
    }

    public void a(org.cocos2d.e.g tex) {
        texture = tex;
    }

    public void a(boolean additive) {
        blendAdditive = additive;
    }

    /** The start colour, its variance, the end colour and its variance. */
    public void a(org.cocos2d.j.j color) {
        colors[0] = color;
    }

    public void b(org.cocos2d.j.j color) {
        colors[1] = color;
    }

    public void c(org.cocos2d.j.j color) {
        colors[2] = color;
    }

    public void d(org.cocos2d.j.j color) {
        colors[3] = color;
    }

    public org.cocos2d.j.c e() {
        return org.cocos2d.j.c.c(sourcePosition.a, sourcePosition.b);
    }

    public void a(org.cocos2d.j.c variance) {
        positionVariance = org.cocos2d.j.c.c(variance.a, variance.b);
    }

    public void b(org.cocos2d.j.c g) {
        gravity = org.cocos2d.j.c.c(g.a, g.b);
    }

    public void r(float seconds) {
        duration = seconds;
    }

    public void p(float value) {
        speed = value;
    }

    public void q(float value) {
        speedVariance = value;
    }

    public void o(float value) {
        radialAcceleration = value;
    }

    public void n(float value) {
        radialAccelerationVariance = value;
    }

    public void i(float value) {
        tangentialAcceleration = value;
    }

    public void j(float degrees) {
        angle = degrees;
    }

    public void k(float degrees) {
        angleVariance = degrees;
    }

    public void s(float seconds) {
        life = seconds;
    }

    public float l() {
        return life;
    }

    public void l(float seconds) {
        lifeVariance = seconds;
    }

    public void b(float size) {
        startSize = size;
    }

    public void g(float size) {
        startSizeVariance = size;
    }

    public void h(float size) {
        endSize = size;
    }

    public void m(float rate) {
        emissionRate = rate;
    }

    /** Gravity mode: particles move by gravity and speed. */
    public void g() {
    }

    /** Radial and tangential accelerations are used. */
    public void k() {
    }

    /** The angle is used. */
    public void j() {
    }

    /** Particles keep their colour, size and spin as set. */
    public void b() {
    }

    public void c() {
    }

    public void d() {
        rotation = 0;
    }

    /** (Re)starts the emission. */
    public void i() {
        active = true;
    }

    /** Stops the emission. */
    public void m() {
        active = false;
    }

    /** Releases the particles. */
    public void o() {
        active = false;
    }
}

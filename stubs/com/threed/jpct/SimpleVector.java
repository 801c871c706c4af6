/*
 * Stand-in for the jPCT renderer's SimpleVector: real 3D vector maths, only the members this
 * project calls.
 */
package com.threed.jpct;

public class SimpleVector {
    public float x, y, z;

    public SimpleVector() {
    }

    public SimpleVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SimpleVector(SimpleVector v) {
        this(v.x, v.y, v.z);
    }

    public static SimpleVector create(SimpleVector v) {
        return new SimpleVector(v);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(SimpleVector v) {
        set(v.x, v.y, v.z);
    }

    public void add(SimpleVector v) {
        set(x + v.x, y + v.y, z + v.z);
    }

    public void sub(SimpleVector v) {
        set(x - v.x, y - v.y, z - v.z);
    }

    public void scalarMul(float s) {
        set(x * s, y * s, z * s);
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /** A new unit vector; the zero vector stays zero. */
    public SimpleVector normalize() {
        float l = length();
        return l == 0 ? new SimpleVector() : new SimpleVector(x / l, y / l, z / l);
    }

    public SimpleVector calcSub(SimpleVector v) {
        return new SimpleVector(x - v.x, y - v.y, z - v.z);
    }

    public SimpleVector calcCross(SimpleVector v) {
        return new SimpleVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    /** The angle to v in radians. */
    public float calcAngle(SimpleVector v) {
        float l = length() * v.length();
        if (l == 0) {
            return 0;
        }
        float cos = (x * v.x + y * v.y + z * v.z) / l;
        return (float) Math.acos(Math.max(-1f, Math.min(1f, cos)));
    }

    /**
     * This gives the exact angle from calcAngle. jPCT's calcAngleFast uses a faster approximation,
     * so its results can differ slightly.
     */
    public float calcAngleFast(SimpleVector v) {
        return calcAngle(v);
    }

    /** this := this · m (row vector). */
    public void matMul(Matrix m) {
        float[][] a = m.m;
        set(x * a[0][0] + y * a[1][0] + z * a[2][0], x * a[0][1] + y * a[1][1] + z * a[2][1],
                x * a[0][2] + y * a[1][2] + z * a[2][2]);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SimpleVector)) {
            return false;
        }
        SimpleVector v = (SimpleVector) o;
        return x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(x) * 961 + Float.floatToIntBits(y) * 31 + Float.floatToIntBits(z);
    }
}

/*
 * Stand-in for the jPCT renderer's Matrix: a 3x3 rotation for row vectors (v' = v · M).
 */
package com.threed.jpct;

public class Matrix {
    final float[][] m = new float[3][3];

    public Matrix() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                m[i][j] = i == j ? 1 : 0;
            }
        }
    }

    /** Turns about Y by a radians: (0,0,1) becomes (sin a, 0, cos a). */
    public void rotateY(float a) {
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        float[][] r = {{c, 0, -s}, {0, 1, 0}, {s, 0, c}};
        float[][] n = new float[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                n[i][j] = m[i][0] * r[0][j] + m[i][1] * r[1][j] + m[i][2] * r[2][j];
            }
        }
        for (int i = 0; i < 3; i++) {
            System.arraycopy(n[i], 0, m[i], 0, 3);
        }
    }
}

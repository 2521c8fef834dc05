/*
 * Three ways to obtain a p0_2 for a model class; two of them take i1.c_2 extras.
 */
package androidx.lifecycle;

public interface r0_2 {
    p0_2 a(Class modelClass);
    p0_2 b(Class modelClass, i1.c_2 extras);
    p0_2 c(b5.e_2 modelClass, i1.c_2 extras);
}

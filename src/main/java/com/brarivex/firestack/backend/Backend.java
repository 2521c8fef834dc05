package com.brarivex.firestack.backend;

import go.Seq;

/**
 * The backend package class: loading it readies the Go runtime for the backend structs.
 */
public abstract class Backend {
    static { Seq.touch(); }

    private Backend() {}

    public static void touch() {}
}

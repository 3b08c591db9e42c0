/*
 * Three stages a load can report: still running, finished with data, or failed.
 */
package com.fendatia.musicyou.model;

public enum LoadState {
    LOADING, LOAD_SUCCESS, LOAD_FAIL
}

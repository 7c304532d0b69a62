package com.tapjoy;

/**
 * Stand-in for Tapjoy's purchase or reward request, a type only: the stand-in makes none.
 */
public interface TJActionRequest {
}

package net.core;

/**
 * The cache entry a request may be answered from. Request2 only holds it; no member is read.
 */
public class Call {
}

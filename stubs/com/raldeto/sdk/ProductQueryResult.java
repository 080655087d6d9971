/*
 * Stand-in for the web shell's login/pay SDK product query result (outside code, not served by any
 * registry). This stand-in queries no products, so none is ever made.
 */
package com.raldeto.sdk;

public class ProductQueryResult {
}

/*
 * Declares no members, and its private constructor prevents any instance.
 */
package com.synerel.payment;

public final class R$array {
  private R$array() {
  }
}

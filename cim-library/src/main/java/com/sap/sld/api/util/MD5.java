package com.sap.sld.api.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the MD5 hash of the bytes given to {@link #update(byte[])}.
 */
public final class MD5 {
  private final MessageDigest digest;

  public MD5() {
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // every Java platform must support MD5
      throw MiscUtil.newRuntimeException(e);
    }
  }

  public void update(byte[] bytes) {
    digest.update(bytes);
  }

  /** Returns the 16 bytes of the hash and resets the generator. */
  public byte[] finish() {
    return digest.digest();
  }
}

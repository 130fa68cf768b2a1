package com.fenrenix.net.WebStation;

/** Test helper: a free port on this machine for a host's TLS socket. */
class TerminalFree {
  static int port() throws java.io.IOException {
    try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
      return s.getLocalPort();
    }
  }
}

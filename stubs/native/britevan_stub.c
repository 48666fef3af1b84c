/* Stand-in for the app's six native libraries (crypto, ssl, decryptor, iconv, aacarm and portable
 * "_britevan"). EyeTVApp loads them in a static block; the tuner library's Java face (pglueJNI) is
 * written in Java in stubs/java, so these libraries carry no code of their own. */
int britevan_native_stub(void) { return 0; }

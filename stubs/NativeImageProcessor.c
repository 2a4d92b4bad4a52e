/*
 * Stand-in for the native library NativeImageProcessor (libNativeImageProcessor.so), which
 * ActivityOverloadEyes loads with System.loadLibrary. Nothing in the app calls into it, so
 * it holds no code.
 */

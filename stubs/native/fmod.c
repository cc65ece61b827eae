/* Stand-in for FMOD's native library: HelloCpp only loads it. */

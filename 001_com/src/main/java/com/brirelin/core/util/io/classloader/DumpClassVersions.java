package com.brirelin.core.util.io.classloader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Tells the class file version of loaded class bytes, to explain an UnsupportedClassVersionError.
 */
public class DumpClassVersions {

    private static final int CLASS_MAGIC = 0xCAFEBABE;

    /**
     * @return e.g. "com.x.Foo: class file version 61.0 (Java 17), this VM reads up to 55.0"
     * @throws IOException
     *             when the bytes are no class file
     */
    public static String dump(String className, byte[] classBytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(classBytes));
        if (in.readInt() != CLASS_MAGIC) {
            throw new IOException(className + " is no class file");
        }
        int minor = in.readUnsignedShort();
        int major = in.readUnsignedShort();
        // Class file major 45 is Java 1.1, 49 is Java 5; from then on Java N has major N + 44.
        String java = (major >= 49) ? String.valueOf(major - 44) : "1." + Math.max(1, major - 44);
        return className + ": class file version " + major + "." + minor + " (Java " + java + "), this VM reads up to "
                + System.getProperty("java.class.version");
    }
}

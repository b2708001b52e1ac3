// Stand-in for the dio bundle file (outside code): a file inside a packed resource bundle. Bundles are off in this
// app (MMPEnvHelper.setIsDioBundleEnabled(false)), so here it is a plain file.
package com.meituan.dio.easy;

import java.io.File;

public class DioFile extends File {
    public DioFile(String pathname) {
        super(pathname);
    }
}

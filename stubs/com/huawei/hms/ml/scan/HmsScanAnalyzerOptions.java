// Stand-in for HMS Scan Kit's HmsScanAnalyzerOptions: the decoder's options (the stand-in reads every format ZXing knows).
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public static class Creator {
        /**
         * Ignored here; Scan Kit restricts formats.
         */
        public Creator setHmsScanTypes(int types) {
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}

// Stand-in for HMS Scan Kit's OnResultCallback: codes found in a camera frame.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] hmsScans);
}

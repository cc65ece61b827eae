/* Stand-in for HUAWEI's HMS Core SDK. */
package com.huawei.hmf.tasks;

public interface OnFailureListener
{
    void onFailure(Exception e);
}

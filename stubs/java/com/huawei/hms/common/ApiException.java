/* Stand-in for HUAWEI's HMS Core SDK: a failure with the status that tells its code. */
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception
{
    protected final Status status;

    public ApiException(Status status)
    {
        super("status " + status.getStatusCode());
        this.status = status;
    }

    public int getStatusCode()
    {
        return status.getStatusCode();
    }
}

package com.iflytek.itma.customer.protocol;

import java.io.Serializable;

/**
 * Base of the server answer beans; posted empty on the bus to ask for a user refresh.
 */
public class ResponseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}

/*
 * Serializable pair of a name and a result String. Both can be read and written, with no checks.
 */
package com.ixtalor.paysdk.bean.pay;

import java.io.Serializable;

public class PayInfo implements Serializable {

    private String name;
    private String result;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

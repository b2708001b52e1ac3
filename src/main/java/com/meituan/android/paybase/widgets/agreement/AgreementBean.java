package com.meituan.android.paybase.widgets.agreement;

import java.io.Serializable;

/**
 * An agreement a pay form asks the user to accept: its lead-in text, its name and the page that
 * shows it.
 */
public class AgreementBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String agreementPrefix;
    private String name;
    private String url;

    public AgreementBean(String agreementPrefix, String name, String url) {
        this.agreementPrefix = agreementPrefix;
        this.name = name;
        this.url = url;
    }

    public String getAgreementPrefix() {
        return agreementPrefix;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}

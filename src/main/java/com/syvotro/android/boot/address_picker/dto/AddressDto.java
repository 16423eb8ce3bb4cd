package com.syvotro.android.boot.address_picker.dto;

import java.util.List;

/**
 * One organisation of the tree from getOrganises; orgList holds its children. status is the
 * picker's selection mark and is not sent by the server.
 */
public class AddressDto {
    private Integer orgId;
    private String orgName;
    private String orgCode;
    private String orgFullCode;
    private List<AddressDto> orgList;
    private boolean status;

    public Integer getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgFullCode() {
        return orgFullCode;
    }

    public List<AddressDto> getOrgList() {
        return orgList;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}

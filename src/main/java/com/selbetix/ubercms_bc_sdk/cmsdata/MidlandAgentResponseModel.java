/*
 * Read-only employee details for an agent: name, mobile number, branch code and name, and SAP
 * code, all Strings and null by default; sapCode has the same type as MahindraReqModel.setSapCode
 * takes.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class MidlandAgentResponseModel {

    private String employeeName;
    private String mobileNumber;
    private String branchCode;
    private String branchName;
    private String sapCode;

    public String getEmployeeName() {
        return employeeName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getSapCode() {
        return sapCode;
    }
}

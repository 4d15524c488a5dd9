package com.selbetix.ubercms_bc_sdk.data;

public class UberCmsBcPedingReqResponseModel {

    private String referenceId;
    private Double amount;
    private String name;
    private int activeFlag;
    private String appointmentTime;
    private String message;
    private String mobileNumber;
    private String requestedTimestamp;

    public String getReferenceId() {
        return referenceId;
    }

    public Double getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public int getActiveFlag() {
        return activeFlag;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getMessage() {
        return message;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getRequestedTimestamp() {
        return requestedTimestamp;
    }
}

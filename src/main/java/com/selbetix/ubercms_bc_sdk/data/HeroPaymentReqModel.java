package com.selbetix.ubercms_bc_sdk.data;

public class HeroPaymentReqModel {
}

/*
 * Builds the VivoPayInfo for one payment. The order's fields, the role's fields, appId and uid go
 * into a map under fixed keys. The map is signed with VivoSignUtils using appKey. The same values
 * are then set on the builder together with the signature. The map and the builder must carry
 * identical values, because the signature covers exactly what the map holds; a field added to only
 * one of them makes the two disagree. appKey only feeds the signature and is never set on the pay
 * info.
 */
package com.zalrilin.qile.sdk.vivo;

import com.vivo.unionsdk.open.VivoPayInfo;

import java.util.HashMap;

public class VivoSign {

    /**
     * 生成vivo支付参数：订单、角色和uid字段签名后放入VivoPayInfo
     */
    public static VivoPayInfo createPayInfo(String uid, OrderBean orderBean, String appId, String appKey) {
        // orderBean must carry a non-null RoleInfoBean, since its getters are called without a
        // check.
        RoleInfoBean roleInfoBean = orderBean.getRoleInfoBean();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appId", appId);
        params.put("cpOrderNumber", orderBean.getCpOrderNumber());
        params.put("extInfo", orderBean.getExtInfo());
        params.put("notifyUrl", orderBean.getNotifyUrl());
        params.put("orderAmount", orderBean.getOrderAmount());
        params.put("productName", orderBean.getProductName());
        params.put("productDesc", orderBean.getProductDesc());
        params.put("balance", roleInfoBean.getBalance());
        params.put("vip", roleInfoBean.getVip());
        params.put("level", roleInfoBean.getRoleLevel());
        params.put("party", roleInfoBean.getParty());
        params.put("roleId", roleInfoBean.getRoleId());
        params.put("roleName", roleInfoBean.getRoleName());
        params.put("serverName", roleInfoBean.getServerName());
        params.put("extUid", uid);
        String signature = VivoSignUtils.getVivoSign(params, appKey);

        return new VivoPayInfo.Builder()
                .setAppId(appId)
                .setCpOrderNo(orderBean.getCpOrderNumber())
                .setExtInfo(orderBean.getExtInfo())
                .setNotifyUrl(orderBean.getNotifyUrl())
                .setOrderAmount(orderBean.getOrderAmount())
                .setProductName(orderBean.getProductName())
                .setProductDesc(orderBean.getProductDesc())
                .setBalance(roleInfoBean.getBalance())
                .setVipLevel(roleInfoBean.getVip())
                .setRoleLevel(roleInfoBean.getRoleLevel())
                .setParty(roleInfoBean.getParty())
                .setRoleId(roleInfoBean.getRoleId())
                .setRoleName(roleInfoBean.getRoleName())
                .setServerName(roleInfoBean.getServerName())
                .setExtUid(uid)
                .setVivoSignature(signature)
                .build();
    }
}

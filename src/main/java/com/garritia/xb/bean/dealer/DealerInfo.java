/*
 * Describes one dealer as a serializable bean, in four field groups: identity and status,
 * earnings, payout account, and user counts with a frozen end time. Each amount getter divides its
 * stored float by 100 on read, and the matching setter stores its argument unscaled.
 * getAvatarThubmnail resolves a relative avatar path against ApiUrls.fileBaseUrl, while getAvatar
 * returns the raw value. DealerBaseInfo holds instances of this class in both fxUser and
 * fxUserAccount.
 */
package com.garritia.xb.bean.dealer;

import com.garritia.baseframe.utils.JsonUtils2;
import com.garritia.xb.api.ApiUrls;

import java.io.Serializable;

public class DealerInfo implements Serializable{

    private int uId;
    private String phoneNumber;
    private String realName;
    private String idCardUrl;
    private String idCardNumber;
    private int status;
    private int lastUid;
    private int level;
    private int registrationTime;
    private String avatar;
    private int deletedAt;
    private int updated;
    private int created;
    /**
     * Defaults to false and changes only through setLast; nothing in the class derives it.
     */
    private boolean isLast;

    /**
     * An int flag stored and returned as given; no values for it are defined or checked here.
     */
    private int isTestAccount;
    public int getIsTestAccount() {
        return isTestAccount;
    }
    public void setIsTestAccount(int isTestAccount) {
        this.isTestAccount = isTestAccount;
    }


    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLastUid() {
        return lastUid;
    }

    public void setLastUid(int lastUid) {
        this.lastUid = lastUid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRegistrationTime() {
        return registrationTime;
    }

    public void setRegistrationTime(int registrationTime) {
        this.registrationTime = registrationTime;
    }

    /**
     * Returns the stored avatar path unresolved. Use getAvatarThubmnail when a full address is
     * needed.
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * Despite its name, this only resolves the path: no thumbnail variant is chosen. Empty values
     * and values starting with "http" are returned unchanged. Any other value gets
     * ApiUrls.fileBaseUrl in front, so "u/1.jpg" becomes ApiUrls.fileBaseUrl + "u/1.jpg". The
     * check runs again on each call.
     */
    public String getAvatarThubmnail() {
        // Emptiness is decided by JsonUtils2.isEmpty. An empty value is passed through so that no
        // bare base URL is returned.
        if (JsonUtils2.isEmpty(avatar)){
            return avatar;
        }
        return avatar.startsWith("http")?
                avatar:
                ApiUrls.fileBaseUrl+avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getDeletedAt() {
        return deletedAt;
    }
    public void setDeletedAt(int deletedAt) {
        this.deletedAt = deletedAt;
    }

    public int getUpdated() {
        return updated;
    }
    public void setUpdated(int updated) {
        this.updated = updated;
    }
    public int getCreated() {
        return created;
    }
    public void setCreated(int created) {
        this.created = created;
    }

    //----------------------------------------------我的个人信息相关---------------------------------------------------------
    private float saleAmount;//销售收益
    /**
     * Like the other amount fields, this holds the value exactly as set. Only the getter scales
     * it.
     */
    private float totalSaleAmount;//总销售收益
    private float repurchaseAmount;//复购收益
    private float totalRepurchaseAmount;//总复购收益
    private float teamAmount;//团队收益
    private float totalTeamAmount;//总团队收益

    /**
     * Float division by 100 on every read: a stored 250 returns 2.5. Setter and getter are not
     * inverses, so passing 2.5 to setSaleAmount reads back as 0.025.
     */
    public float getSaleAmount() {
        return saleAmount/100;
    }

    public void setSaleAmount(float saleAmount) {
        this.saleAmount = saleAmount;
    }

    /**
     * Same scaling as getSaleAmount, and the same applies to each repurchase and team amount
     * getter below.
     */
    public float getTotalSaleAmount() {
        return totalSaleAmount/100;
    }

    public void setTotalSaleAmount(float totalSaleAmount) {
        this.totalSaleAmount = totalSaleAmount;
    }

    public float getRepurchaseAmount() {
        return repurchaseAmount/100;
    }

    public void setRepurchaseAmount(float repurchaseAmount) {
        this.repurchaseAmount = repurchaseAmount;
    }

    public float getTotalRepurchaseAmount() {
        return totalRepurchaseAmount/100;
    }

    public void setTotalRepurchaseAmount(float totalRepurchaseAmount) {
        this.totalRepurchaseAmount = totalRepurchaseAmount;
    }

    public float getTeamAmount() {
        return teamAmount/100;
    }

    public void setTeamAmount(float teamAmount) {
        this.teamAmount = teamAmount;
    }

    public float getTotalTeamAmount() {
        return totalTeamAmount/100;
    }

    public void setTotalTeamAmount(float totalTeamAmount) {
        this.totalTeamAmount = totalTeamAmount;
    }

    //------------------------------------------------我的账户信息相关-------------------------------------------------------------------
    private String accountType;//账户类型
    private String accountName;//账户姓名
    private String accountNo;//账户卡号
    /**
     * These two names and the /100 scaling also appear on DealerBaseInfo, where they are separate
     * fields that are not linked to these.
     */
    private float untreatedCashOrderAmount;//未提现金额
    private float cashOrderTotalAmount;//累计提现金额

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * A stored 10000 reads as 100.0; float precision limits exactness for large values.
     */
    public float getUntreatedCashOrderAmount() {
        return untreatedCashOrderAmount/100;
    }

    public void setUntreatedCashOrderAmount(float untreatedCashOrderAmount) {
        this.untreatedCashOrderAmount = untreatedCashOrderAmount;
    }

    public float getCashOrderTotalAmount() {
        return cashOrderTotalAmount/100;
    }

    public void setCashOrderTotalAmount(float cashOrderTotalAmount) {
        this.cashOrderTotalAmount = cashOrderTotalAmount;
    }

    /**
     * The four counts and frozenEndTime are returned exactly as stored, with no /100 scaling,
     * unlike the amount fields above.
     */
    private int directReserveUserNum;
    private int allReserveUserNum;
    private int directNextUserNum;
    private int allNextUserNum;
    /**
     * Typed long while the other time fields in this class are int. No unit or conversion is
     * applied here.
     */
    private long frozenEndTime;

    public int getDirectReserveUserNum() {
        return directReserveUserNum;
    }

    public void setDirectReserveUserNum(int directReserveUserNum) {
        this.directReserveUserNum = directReserveUserNum;
    }

    public int getAllReserveUserNum() {
        return allReserveUserNum;
    }

    public void setAllReserveUserNum(int allReserveUserNum) {
        this.allReserveUserNum = allReserveUserNum;
    }

    public int getDirectNextUserNum() {
        return directNextUserNum;
    }

    public void setDirectNextUserNum(int directNextUserNum) {
        this.directNextUserNum = directNextUserNum;
    }

    public int getAllNextUserNum() {
        return allNextUserNum;
    }

    public void setAllNextUserNum(int allNextUserNum) {
        this.allNextUserNum = allNextUserNum;
    }

    public long getFrozenEndTime() {
        return frozenEndTime;
    }

    public void setFrozenEndTime(long frozenEndTime) {
        this.frozenEndTime = frozenEndTime;
    }


}

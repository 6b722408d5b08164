/*
 * Mutable holder for one order's merchant, payment and card details, all kept as strings. Seven
 * fields have getters, while merchantId, merchantName, payType, cardType and bankName can only be
 * set from outside this class.
 */
package app.taxi.other;

public class OrderInfo {
    /**
     * Every field starts as an empty string, so getters return "" rather than null until a setter
     * stores something else. Setters accept any value, null included, with no checks.
     */
    private String merchantId = "";
    private String merchantName = "";
    private String payStatus = "";
    private String merchantOrderId = "";
    private String merchantOrderTime = "";
    private String merchantOrderAmt = "";
    private String merchantOrderDesc = "";
    private String payType = "";
    private String pan = "";
    private String cardType = "";
    private String bankName = "";
    private String transId = "";

    public OrderInfo() {
        super();
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantOrderTime() {
        return merchantOrderTime;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * The amount is returned exactly as stored, with no parsing or formatting here.
     */
    public String getMerchantOrderAmt() {
        return merchantOrderAmt;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public String getMerchantOrderDesc() {
        return merchantOrderDesc;
    }

    /**
     * Time text is stored as given; this class enforces no format.
     */
    public void setMerchantOrderTime(String merchantOrderTime) {
        this.merchantOrderTime = merchantOrderTime;
    }

    public String getPan() {
        return pan;
    }

    public void setMerchantOrderAmt(String merchantOrderAmt) {
        this.merchantOrderAmt = merchantOrderAmt;
    }

    public void setMerchantOrderDesc(String merchantOrderDesc) {
        this.merchantOrderDesc = merchantOrderDesc;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

}

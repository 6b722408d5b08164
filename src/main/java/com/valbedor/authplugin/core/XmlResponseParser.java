/*
 * Reads a server XML reply with an Android pull parser and copies the text of chosen elements
 * either into static fields of AuthConfig, AuthPluginData and InputState or into holder objects
 * kept here, which all share one ResponseContext. setParseMode picks which element names count: 1
 * plugin configuration, 2 order and card details, 3 the response signature, 4 public keys, 5
 * merchant and card data with the server environment, 6 card capabilities, 7 the supported bank
 * list, 9 auth values. respCode and respDesc are read in every mode. Results are read afterwards
 * through the getters.
 */
package com.valbedor.authplugin.core;

import android.util.Xml;

import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlResponseParser {

    /**
     * Created only when mode 7 meets a CpPay start tag; after a parse in any other mode
     * getSupportBanks returns null.
     */
    private ArrayList supportBanks;
    private ResponseContext responseContext = new ResponseContext();
    /**
     * 0 matches no mode case, so only respCode and respDesc are collected unless setParseMode is
     * called first; values with no case, such as 8, behave the same way.
     */
    private int parseMode = 0;
    /**
     * Every holder is built on the single responseContext declared above, which exists already
     * because field initializers run in textual order.
     */
    private PublicKeyStore umsKeys = new PublicKeyStore(Objects.requireNonNull(responseContext));
    private RequestParams cardInfo = new RequestParams(Objects.requireNonNull(responseContext));
    private PayResponse response = new PayResponse(Objects.requireNonNull(responseContext));
    private AuthValues authValues = new AuthValues(Objects.requireNonNull(responseContext));
    /**
     * Assigned by the instance initializer at the end of the class, which runs after the field
     * initializers and before any constructor body, so parse always has a parser to use.
     */
    private XmlPullParser parser;

    public final PublicKeyStore getUmsKeys() {
        return umsKeys;
    }

    public final void setParseMode(final int mode) {
        parseMode = mode;
    }


    /**
     * Walks the events once up to END_DOCUMENT, acting only on start and end tags. nextText leaves
     * the parser on that element's end tag, so the following next call skips it. A null reader
     * throws NullPointerException before any state changes, and parser errors propagate with the
     * values stored so far kept.
     */
    public final void parse(final Reader src) throws IOException, XmlPullParserException {

        // Holds the entry being built between a supportBankList start tag and its end tag in mode
        // 7.
        BankItem bankItem = null;

        if (src == null) {
            throw new NullPointerException("InputStream 不能为 空");
        } else {
            parser.setInput(src);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and document events, but it is only read in the
                // START_TAG and END_TAG branches.
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // A break inside this switch leaves only this switch, so the respCode and
                        // respDesc check below still runs for every start tag.
                        switch (parseMode) {
                            case 1: {
                                // These attribute and element values update AuthConfig fields that
                                // PayAuthTask puts into its request, such as pluginSerialNo,
                                // pluginVersion and keyVersion.
                                if (nodeName.equals("CpPay")) {
                                    AuthConfig.pluginSerialNo = parser
                                            .getAttributeValue(null,
                                                    "pluginSerialNo");
                                } else if (nodeName.equals("configVersion")) {
                                    AuthConfig.pluginVersion = parser.nextText();
                                } else if (nodeName.equals("updateUrl")) {
                                    // the update URL is ignored
                                } else if (nodeName.equals("cardTypeSupport")) {
                                    AuthConfig.cardTypeSupport = parser.nextText();
                                } else if (nodeName.equals("keyVersion")) {
                                    AuthConfig.keyVersion = parser.nextText();
                                } else if (nodeName.equals("pinPublicKey")) {
                                    AuthConfig.pinKey = parser.nextText();
                                } else if (nodeName.equals("configFile")) {
                                    AuthConfig.configData = parser.nextText();
                                } else if (nodeName.equals("msgExt")) {
                                    AuthConfig.msgExt = parser.nextText();
                                } else if (nodeName.equals("configFileHash")) {
                                    AuthConfig.configChecksum = parser.nextText();
                                }
                                break;
                            }
                            case 2: {
                                // Each element's text goes to the RequestParams setter on its own
                                // branch, for example pan to setAppSysId and panType to
                                // setMobileNumber; mode 6 uses the same two mappings.
                                if (nodeName.equals("merchantName")) {
                                    this.cardInfo
                                            .setMerchantId(parser.nextText());
                                } else if (nodeName.equals("realName")) {
                                    this.cardInfo.setIdNo(parser.nextText());
                                } else if (nodeName.equals("pan")) {
                                    this.cardInfo
                                            .setAppSysId(parser.nextText());
                                } else if (nodeName.equals("panType")) {
                                    this.cardInfo.setMobileNumber(parser
                                            .nextText());
                                } else if (nodeName.equals("idType")) {
                                    this.cardInfo.setComments(parser.nextText());
                                } else if (nodeName.equals("idNo")) {
                                    this.cardInfo.setRealName(parser.nextText());
                                } else if (nodeName.equals("merchantOrderDesc")) {
                                    this.cardInfo.setConfigVersion(parser
                                            .nextText());
                                } else if (nodeName.equals("mobileNumber")) {
                                    this.cardInfo.setTerminalId(parser
                                            .nextText());
                                } else if (nodeName.equals("email")) {
                                    this.cardInfo.setRespDesc(parser.nextText());
                                } else if (nodeName.equals("merchantOrderAmt")) {
                                    this.cardInfo.setIdType(parser.nextText());
                                } else if (nodeName.equals("payType")) {
                                    // payType is the only element in this mode that is stored in a
                                    // static field rather than in cardInfo.
                                    AuthConfig.payType = parser.nextText();
                                    break;
                                } else {
                                    break;
                                }
                                break;
                            }
                            case 3: {
                                // Only respSign is stored here; PayAuthTask uses this mode after
                                // verifyResponse has accepted the reply.
                                if (nodeName.equals("respSign")) {
                                    AuthPluginData.respSign = parser.nextText();
                                }
                                break;
                            }
                            case 4: {
                                if (nodeName.equals("config")) {
                                    // getAttributeValue(0) takes the first attribute of config,
                                    // whatever its name.
                                    AuthConfig.pluginVersion = parser
                                            .getAttributeValue(0);
                                } else if (nodeName.equals("umsPinPubKey")) {
                                    // Both keys go into umsKeys, which callers read through
                                    // getUmsKeys after parsing.
                                    this.umsKeys.setUmsPinPubKey(parser.nextText());
                                } else if (nodeName.equals("frontPubKey")) {
                                    this.umsKeys.setFrontPubKey(parser.nextText());
                                    break;
                                }
                                break;
                            }
                            case 5: {
                                // These texts fill AuthConfig fields; merchantSysId and cardNo
                                // become the appSysId and cardNo elements of PayAuthTask's
                                // request.
                                if (nodeName.equals("appSysId")) {
                                    AuthConfig.merchantSysId = parser.nextText();
                                } else if (nodeName.equals("cardNo")) {
                                    AuthConfig.cardNo = parser.nextText();
                                } else if (nodeName.equals("cerType")) {
                                    AuthConfig.idType = parser.nextText();
                                } else if (nodeName.equals("cerNo")) {
                                    AuthConfig.idNo = parser.nextText();
                                } else if (nodeName.equals("cerName")) {
                                    AuthConfig.idName = parser.nextText();
                                } else if (nodeName.equals("cardMobile")) {
                                    AuthConfig.phoneNo = parser.nextText();
                                } else if (nodeName.equals("title")) {
                                    AuthConfig.title = parser.nextText();
                                    String s = "title: " + AuthConfig.title;
                                } else if (nodeName.equals("sign")) {
                                    AuthConfig.sign = parser.nextText();
                                } else if (nodeName.equals("env")) {
                                    // env picks the base URL that PayAuthTask appends /cpServer
                                    // to. PRODUCT, INNERTEST and TEST each select a URL from
                                    // InputState, and any other value, including a different
                                    // letter case, leaves httpUrl and isProduct unchanged.
                                    String environment = parser.nextText();
                                    String s = "Environment: " + environment;
                                    if ("PRODUCT".equals(environment)) {
                                        AuthPluginData.isProduct = true;
                                        InputState.httpUrl = InputState.productUrl;
                                    } else if ("INNERTEST".equals(environment)) {
                                        AuthPluginData.isProduct = false;
                                        InputState.httpUrl = InputState.innerTestUrl;
                                    } else if ("TEST".equals(environment)) {
                                        AuthPluginData.isProduct = false;
                                        InputState.httpUrl = InputState.testUrl;
                                    }
                                    String s2 = "httpURL: " + InputState.httpUrl;
                                }
                                break;
                            }
                            case 6: {
                                // Card capability flags are stored in AuthConfig as raw text,
                                // while pan, panType and panBankName fill cardInfo.
                                if (nodeName.equals("panType")) {
                                    this.cardInfo.setMobileNumber(parser
                                            .nextText());
                                } else if (nodeName.equals("pan")) {
                                    this.cardInfo
                                            .setAppSysId(parser.nextText());
                                } else if (nodeName.equals("panBankName")) {
                                    this.cardInfo
                                            .setMerchantOrderId(parser
                                                    .nextText());
                                } else if (nodeName.equals("panBankId")) {
                                    // bankId is later sent as the bankId element of PayAuthTask's
                                    // request.
                                    AuthConfig.bankId = parser.nextText();
                                } else if (nodeName.equals("isMob")) {
                                    AuthConfig.isMob = parser.nextText();
                                } else if (nodeName.equals("isCVN2")) {
                                    AuthConfig.isCvn2 = parser.nextText();
                                } else if (nodeName.equals("isExpire")) {
                                    AuthConfig.isExpire = parser.nextText();
                                } else if (nodeName.equals("isSMS")) {
                                    AuthConfig.isSms = parser.nextText();
                                    break;
                                } else {
                                    break;
                                }
                                break;
                            }
                            case 7: {
                                // Each CpPay start tag starts a new list and drops any earlier
                                // one. Each supportBankList start tag creates a BankItem, the
                                // following name and card elements fill it, and its end tag adds
                                // it to the list.
                                if (nodeName.equals("CpPay")) {
                                    this.supportBanks = new ArrayList();
                                } else if (nodeName.equals("supportBankList")) {
                                    bankItem = new BankItem(Objects
                                            .requireNonNull(this.responseContext));
                                } else if (nodeName.equals("bankName")) {
                                    bankItem
                                            .setBankName(parser.nextText());
                                } else if (nodeName.equals("creditCard")) {
                                    bankItem.setCreditCard(parser
                                            .nextText());
                                } else if (nodeName.equals("debitCard")) {
                                    bankItem.setDebitCard(parser
                                            .nextText());
                                    break;
                                } else {
                                    break;
                                }
                                break;
                            }
                            case 9: {
                                // Test and production auth values are both kept; the parser does
                                // not choose between them.
                                if (nodeName.equals("testAuthValue")) {
                                    this.authValues
                                            .setTestAuthValue(parser.nextText());
                                } else if (nodeName.equals("proAuthValue")) {
                                    this.authValues
                                            .setProAuthValue(parser.nextText());
                                    break;
                                }
                                break;
                            }
                        }


                        // response code and description are read in every mode
                        if (nodeName.equals("respCode")) {
                            // A later respCode or respDesc overwrites an earlier one, so the last
                            // occurrence in the document wins.
                            this.response.setRespCode(parser
                                    .nextText());
                        } else if (nodeName.equals("respDesc")) {
                            this.response.setRespDesc(parser
                                    .nextText());
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        // Adds the BankItem built since the matching supportBankList start tag to
                        // the list created at CpPay.
                        if (nodeName.equals("supportBankList")) {
                            this.supportBanks.add(bankItem);
                        }
                        break;
                    }
                }
                // After nextText this moves past the element's end tag to the event that follows
                // it.
                eventType = parser.next();
            }
        }
    }


    public final RequestParams getCardInfo() {
        return this.cardInfo;
    }


    public final AuthValues getAuthValues() {
        return this.authValues;
    }


    /**
     * The same PayResponse object is filled by every parse on this instance, so values from an
     * earlier parse remain unless they are overwritten.
     */
    public final PayResponse getResponse() {
        return this.response;
    }


    /**
     * Returns the field itself, in the order the supportBankList end tags appeared.
     */
    public final ArrayList getSupportBanks() {
        return this.supportBanks;
    }

    {
        // Runs for each new instance, so separate XmlResponseParser objects never share a pull
        // parser.
        parser = Xml.newPullParser();
    }
}

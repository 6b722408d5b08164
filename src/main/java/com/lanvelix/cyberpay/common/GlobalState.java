/*
 * Process-wide state shared through public static fields that activities and tasks read and write
 * directly, with no accessors or synchronization. It covers login and remember-name flags, screen
 * size, the logged-in user, card lists, the current order's identifiers and result listener, UI
 * selection flags, and update, recommendation and city data. Values last only for the life of the
 * process and start again from these initializers after a restart.
 */
package com.lanvelix.cyberpay.common;

import android.content.Intent;

import com.lanvelix.cyberpay.common.callback.PayResultListener;
import com.lanvelix.cyberpay.model.CardInfo;
import com.lanvelix.cyberpay.model.CardPaymentInfo;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.PayParams;
import com.lanvelix.cyberpay.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public final class GlobalState {
  public static boolean rememberLanveLixName = false;
  public static boolean rememberMobileBankName = false;
  public static boolean rememberPersonalBankName = false;
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  public static long lastActiveTime = 0L;
  public static boolean autoLoginEnabled = true;

  /**
   * Kept as a string; ApplicationExtension.onCreate replaces it from the keeptime preference.
   */
  public static String keepTime = "3";
  /**
   * Created eagerly, like driverQrInfo and salaryTreasureProduct, so these start non-null.
   */
  public static UserInfo loginUser = new UserInfo();
  /**
   * currentCard and targetCard start null and must be checked before use.
   */
  public static PayOrder currentCard = null;
  public static PayOrder targetCard = null;
  public static List<PayOrder> cardList = new ArrayList<PayOrder>();
  /**
   * Raw lists, so element types are not checked at compile time, unlike cardList.
   */
  public static List personalBankCards = new ArrayList();
  public static List supportBanks = new ArrayList();
  public static String orderNo = "";
  public static String orderMerchantId = "";
  public static String lastPayResponse = "";
  public static String idNumber = "";
  public static String cstInfoMerchantId = "";
  public static String cstInfoRequestTime = "";
  public static String ctocQrCodeNo = "";
  public static String taxiDriverNo = "";
  public static int payKind = 0;
  public static int commonCardCount = 0;
  public static PayResultListener payResultListener = null;
  public static String transferTypeLabel = "转账";
  public static int selectedIndex = 0;
  public static Intent pendingIntent = null;
  public static boolean isProcessing = false;
  public static ArrayList loginActivities = new ArrayList();
  public static String vercodeSentTo;
  public static boolean isAgreementChecked = true;
  public static boolean isAddCommonCards = true;
  public static boolean isOpenSmallPay = false;
  public static String orderSource = "myself";
  /**
   * cachedList, pendingIntent, payResultListener and vercodeSentTo start null, while the other
   * lists and most strings start empty.
   */
  public static List cachedList = null;
  public static boolean isOffline = false;
  public static boolean isPickingPayCard = false;
  public static boolean isQrcodeCardPicked = false;
  public static boolean isNewUser = false;
  public static PayParams driverQrInfo = new PayParams();

  public static boolean hasNewVersion = false;
  public static String recommendId = "";
  public static String recommendImage = "";
  public static String startImageUrl = "";
  public static String pendingText = "";
  public static String cityName = "北京市";
  public static String locatedCity = "";
  public static boolean isFirstAfterUpdate = false;
  public static boolean isUpdateCheckEnabled = true;
  /**
   * Taken from CardPaymentInfo.getInstance() once, when GlobalState is first loaded.
   */
  public static CardPaymentInfo salaryTreasureAccount = CardPaymentInfo.getInstance();
  public static boolean isPurchaseInProgress = false;
  public static boolean isAutoRefresh = false;
  public static boolean isXinjinbaoSigned = false;
  public static boolean isCardVerification = true;
  public static CardInfo salaryTreasureProduct = new CardInfo();
}

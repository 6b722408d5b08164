package com.lanvelix.cyberpay.common.callback;

import java.util.List;

import org.dom4j.Element;

public interface XmlPageCallback {
    
    public void onShow();
    public void onXml(Element page);
    public void onItems(List viewsToIds);
    public void onProgress(int progress);
    public void onBack();
    public void onCancel();
    public void onRetry();
    public void onClose();
}

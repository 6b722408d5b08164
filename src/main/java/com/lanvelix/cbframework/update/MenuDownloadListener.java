/*
 * Ties a template download to one menu element. Start tags the element and refreshes at once;
 * error and success tag it with a deferred refresh; finish also clears its update marker.
 */
package com.lanvelix.cbframework.update;

import org.dom4j.Element;

import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.resource.TemplateManager;

final class MenuDownloadListener implements TemplateManager.UpdateCallback {
	private final Element element;

	MenuDownloadListener(Element element) {
		this.element = element;
	}

	@Override
	public final void onStart() {
		MenuConfig.markChanged(this.element, true, true);
	}

	@Override
	public final void onError(int code) {
		MenuConfig.markUpdated(this.element);
		Logger.debug(String.valueOf(code));
	}

	@Override
	public final void onSuccess() {
		MenuConfig.markUpdated(this.element);
	}

	@Override
	public final void onFinish() {
		this.element.remove(MenuConfig.updateMark);
		MenuConfig.markUpdated(this.element);
	}
}

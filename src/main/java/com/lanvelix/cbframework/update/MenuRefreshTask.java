/*
 * Refresh step that MenuConfig runs either inline or from the main-thread handler.
 */
package com.lanvelix.cbframework.update;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;

import com.lanvelix.cbframework.dispatch.MessageDispatcher;

final class MenuRefreshTask implements Runnable {
	final MenuConfig menu;

	MenuRefreshTask(MenuConfig menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		// A change mark on the root posts the argument-less event and leaves dirty set. Otherwise
		// every menu tagged as changed is untagged and sent with event 5002, and dirty clears only
		// if there was at least one such menu.
		if (this.menu.dirty) {
			if ("true".equalsIgnoreCase(this.menu.document.getRootElement()
					.attributeValue("_inner_mark_change"))) {
				this.menu.document.getRootElement().remove(MenuConfig.changeMark);
				MessageDispatcher.postEvent();
			} else {
				List<Node> changedMenus = this.menu.document.selectNodes(String
						.format("//%s[@%s='true']", "menu", "_inner_mark_change"));
				if (changedMenus.size() > 0) {
					this.menu.dirty = false;
					for (Object ele : changedMenus) {
						Element menuElement = (Element) ele;
						menuElement.remove(MenuConfig.changeMark);
					}
					MessageDispatcher.postEvent(5002, changedMenus);
				}
			}
		}
		// Cleared on every run so the next deferred request can be posted.
		this.menu.refreshScheduled = false;
	}

}

package com.alvino.ifxstudio.api.tableeditor;

import java.util.EventListener;

/**
 * Listens to changes of a table editor model.
 */
public interface TEMetaDataChangeListener extends EventListener {
	/** Called after each change of the model. */
	void tableChanged(TEMetaDataEvent event);
}

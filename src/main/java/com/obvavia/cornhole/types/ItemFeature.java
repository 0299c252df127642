package com.obvavia.cornhole.types;

/**
 * Detail page features, set per data type and list in the settings ("EventUseNotes").
 */
public enum ItemFeature {
	UseNotes, ShowOnMap, ShareStatus, ShowNavigation, SwipeToNavigate
}

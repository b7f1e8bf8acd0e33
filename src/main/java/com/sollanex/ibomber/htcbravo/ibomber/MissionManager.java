/*
 * Tracks the objectives of the current level. initMissionData looks up the level's objective rows,
 * counts the matching active items and flags them as targets, and updateMissionData counts each
 * flagged item once when it is reported. An objective is complete when its count reaches the
 * initial total, and missionCompleted requires all of them. initMissionData must run first, since
 * the other methods read list.
 */
package com.sollanex.ibomber.htcbravo.ibomber;

public class MissionManager {

    private static final int OBJECTIVE_TYPE = 0;
    private static final int OBJECTIVE_TEXT_ID = 1;

    private static final int OBJECTIVE_SUBTYPE = 2;

    // [0] Item type, [1] Text Id, [2+] Item Subtypes
    private static final int[][] OBJECTIVES_DEFINITION = {
	    { 0, 5, 0, 1, 2 },
	    { 0, 1, 3, 4, 5 },
	    { 0, 6, 6, 7, 8 },
	    { 2, 10, 2, 1, 4, 3, 6, 5, 7, 22, 25, 24, 23 },
	    { 2, 0, 0 },
	    { 2, 2, 7 },
	    { 2, 3, 14, 15 },
	    { 2, 4, 16, 17 },
	    { 2, 7, 13 },
	    { 2, 8, 12 },
	    { 2, 9, 9, 8 },
	    { 2, 11, 22 },
	    { 2, 12, 25 } };

    /**
     * One row per level, listing row indexes into OBJECTIVES_DEFINITION; level 0, {4, 1}, asks for
     * items of type 2 with subtype 0 and items of type 0 with subtype 3, 4 or 5.
     */
    private static final int[][] LEVEL_OBJECTIVES = { { 4, 1 },
	    { 5, 1 },
	    { 1, 0 },
	    { 6, 1 },
	    { 7, 0 },
	    { 2, 8, 9 },
	    { 10, 3 },
	    { 1, 3 } };

    public class MissionObjective {
	int objectiveType;
	int initialAmount;
	int currentAmount;

	public MissionObjective() {
	    objectiveType = -1;
	    initialAmount = 0;
	    currentAmount = 0;
	}

	/**
	 * An item matches when its type equals column 0 and its subtype appears anywhere from column 2
	 * on, or column 2 is -1; inactive items and unset objectives never match.
	 */
	public boolean fitsObjective(Item item) {
	    if (item == null || !item.active || objectiveType == -1) {
		return (false);
	    }

	    if (item.getType() == OBJECTIVES_DEFINITION[objectiveType][OBJECTIVE_TYPE]) {
		// Any Item subtype
		if (OBJECTIVES_DEFINITION[objectiveType][OBJECTIVE_SUBTYPE] == -1) {
		    return (true);
		}

		int l_subTypesAmount = OBJECTIVES_DEFINITION[objectiveType].length
			- OBJECTIVE_SUBTYPE;
		for (int i = 0; i < l_subTypesAmount; i++) {
		    if (item.getSubtype() == OBJECTIVES_DEFINITION[objectiveType][i
			    + OBJECTIVE_SUBTYPE]) {
			// correct item
			return (true);
		    }
		}
	    }

	    return (false);
	}

	public boolean isCompleted() {
	    // An objective with no matching items starts completed, since 0 equals 0.
	    return (currentAmount == initialAmount);
	}

	public String getObjectiveDescription() {
	    if (objectiveType == -1) {
		return null;
	    }

	    // The text index is the row's text id offset by Lang.INDEX_OBJECTIVES_DESCRIPTION,
	    // followed by progress such as " (2/5)".
	    return MainCanvas.lang[OBJECTIVES_DEFINITION[objectiveType][OBJECTIVE_TEXT_ID] + Lang.INDEX_OBJECTIVES_DESCRIPTION] + " ("
		    + currentAmount + "/" + initialAmount + ")";
	}
    }

    public MissionObjective[] list = null;

    /**
     * levelID must be a valid row of LEVEL_OBJECTIVES, and an item matching several objectives is
     * counted in each of them.
     */
    public void initMissionData(int levelID, Item[] levelElements) {
	list = new MissionObjective[LEVEL_OBJECTIVES[levelID].length];

	for (int objectiveIndex = 0; objectiveIndex < list.length; objectiveIndex++) {
	    list[objectiveIndex] = new MissionObjective();
	    list[objectiveIndex].objectiveType = LEVEL_OBJECTIVES[levelID][objectiveIndex];

	    for (int itemIndex = 0; itemIndex < levelElements.length; itemIndex++) {
		if (list[objectiveIndex].fitsObjective(levelElements[itemIndex])) {
		    levelElements[itemIndex].isTarget = true;
		    list[objectiveIndex].initialAmount++;
		}
	    }

	    list[objectiveIndex].currentAmount = 0;
	}
    }

    /**
     * Mission Management
     * 
     * Update Mission Objectives status
     */
    public void updateMissionData(Item l_item) {
	// Clearing isTarget stops the same item counting again on later calls; within this loop it
	// still counts toward every objective it fits, just as initMissionData counted it.
	if (l_item.isTarget) {
	    for (int objectiveIndex = 0; objectiveIndex < list.length; objectiveIndex++) {
		if (list[objectiveIndex].fitsObjective(l_item)) {
		    l_item.isTarget = false;
		    list[objectiveIndex].currentAmount++;
		}
	    }
	}
    }

    /**
     * Returns true for an empty list.
     */
    public boolean missionCompleted() {
	for (int objectiveIndex = 0; objectiveIndex < list.length; objectiveIndex++) {
	    if (!list[objectiveIndex].isCompleted()) {
		return (false);
	    }
	}

	return (true);
    }

    /**
     * Makes missionCompleted return true whatever the current progress.
     */
    public void forceMissionCompleted() {
	for (int objectiveIndex = 0; objectiveIndex < list.length; objectiveIndex++) {
	    list[objectiveIndex].currentAmount = list[objectiveIndex].initialAmount;
	}
    }
}

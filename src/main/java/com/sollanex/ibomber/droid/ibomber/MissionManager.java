/*
 * Tracks a level's mission. initMissionData builds one objective per entry in the level's row of
 * LEVEL_OBJECTIVES, marks each matching active item as a target and counts it. updateMissionData
 * then counts each target item that is reported back, and the mission is complete when every
 * objective's current count equals its initial count. Items match an objective by type and
 * subtype, using OBJECTIVES_DEFINITION.
 */
package com.sollanex.ibomber.droid.ibomber;

public class MissionManager {


	/**
	 * Null until initMissionData runs; the other methods read it without a check, so
	 * initMissionData must be called first.
	 */
	public MissionObjective [] list = null;
	
	//objectives list: { item type, text id, subtypes... }
	private static final int [] [] OBJECTIVES_DEFINITION = {
		{ 0, 5, 0, 1, 2 }, // 0
		{ 0, 1, 3, 4, 5 },
		{ 0, 6, 6, 7, 8 },
		{ 2, 10, 2, 1, 4, 3, 6, 5, 7, 22, 25, 24, 23 },
		{ 2, 0, 0 },
		{ 2, 2, 7 }, // 5
		{ 2, 3, 14, 15 },
		{ 2, 4, 16, 17 },
		{ 2, 7, 13 },
		{ 2, 8, 12 },
		{ 2, 9, 9, 8 }, // 10
		{ 2, 11, 22 },
		{ 2, 12, 25 } // 12
	};
	
	//level objectives
	private static final int[][] LEVEL_OBJECTIVES = {
		{ 4, 1 }, // 0
		{ 5, 1 },
		{ 1, 0 },
		{ 6, 1 },
		{ 7, 0 },
		{ 2, 8, 9 }, // 5
		{ 10, 3 },
		{ 1, 3 } // 7
	};
	

	
	/**
	 * levelId must index LEVEL_OBJECTIVES (0 to 7); for example, level 5 has objectives 2, 8 and
	 * 9. An item that matches two objectives is marked once but adds to both initial amounts.
	 */
	public void initMissionData(int levelId, Item [] levelElements ) {
		//objectives amount
		list = new MissionObjective[ LEVEL_OBJECTIVES[ levelId ].length ];
		
		for (int j = 0; j < list.length; j++ ) {
			//create new objective
			list[ j ] = new MissionObjective();
			//objective data = 
			list[ j ].objectiveType = LEVEL_OBJECTIVES[ levelId ][ j ];
			
			//find level elements
			for(int i=0; i<levelElements.length; i++) {
				if( list[ j ].fitsObjective( levelElements[ i ] ) ) {
					levelElements[ i ].isTarget = true;
					list[ j ].initialAmount++;
				}
			}
			//objective status
			list[ j ].currentAmount = 0;
		}
	}

	
	public void updateMissionData( Item item ) {
		
		// isTarget is checked only on entry and cleared on a match. An item that fits several
		// objectives still increments each of them in this call, but a repeat report is ignored.
		// fitsObjective requires item.active, so the item must still be active when reported.
		if(item.isTarget){
			for (int i = 0; i < list.length; i++ ) {
				//check for matching objective
				if( list[ i ].fitsObjective( item ) ) {
					item.isTarget = false;
					list[ i ].currentAmount++;
				}
			}
		}
	}

	/**
	 * An objective with no matching items starts at 0/0 and counts as done.
	 */
	public boolean missionCompleted() {
		for(int i=0; i<list.length; i++ ) {
			if( ! list[ i ].isCompleted() )
				return false;
		}
		return true;
	}
	
	
	public void forceMissionCompleted() {
		for(int i=0; i<list.length; i++ ) {
			list[ i ].currentAmount = list[ i ].initialAmount;
		}
	}
	
	
	
	
	public class MissionObjective {
		
		int objectiveType = -1;
		
		int initialAmount = 0;
		
		int currentAmount = 0;




		public boolean fitsObjective( Item item ) {
			if( item != null && item.active && objectiveType != -1 ) {
				// Row layout: index 0 is the item type, 1 the text id, and 2 onward the subtypes.
				// For example, row 6 matches type 2 with subtype 14 or 15, and a first subtype of
				// -1 would match any subtype.
				if( item.getType() == OBJECTIVES_DEFINITION[ objectiveType ][ OBJECTIVE_TYPE ] ) {
					//there is no subtype
					if( OBJECTIVES_DEFINITION[ objectiveType ][ OBJECTIVE_SUBTYPE ] == -1 )
						return true;
					//compare with all subtypes listed
					for( int i=0; i<OBJECTIVES_DEFINITION[ objectiveType ].length - OBJECTIVE_SUBTYPE ; i++ ) {
						if( item.getSubtype() == OBJECTIVES_DEFINITION[ objectiveType ][ i + OBJECTIVE_SUBTYPE ] ) {
							return true;
						}
					}
				}
			}
			
			return false;
		}
		
		
		public boolean isCompleted() {			
			return currentAmount == initialAmount;
		}
		
		
		public String getObjectiveDescription() {
			// The text id is offset into the objectives section of MainCanvas.lang, and the counts
			// are appended, e.g. " (1/2)".
			return objectiveType == -1? null : MainCanvas.lang[ OBJECTIVES_DEFINITION[ objectiveType ][ OBJECTIVE_TEXT_ID ] + Lang.INDEX_OBJECTIVES_DESCRIPTION ] + " (" + currentAmount + "/" + initialAmount + ")";
		}

	}
	
	
	//objectives tables definition
	private static final int OBJECTIVE_TYPE = 0;

	private static final int OBJECTIVE_TEXT_ID = 1;
	
	private static final int OBJECTIVE_SUBTYPE = 2;

}

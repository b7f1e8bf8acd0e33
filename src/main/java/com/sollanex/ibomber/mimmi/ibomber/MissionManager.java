package com.sollanex.ibomber.mimmi.ibomber;

public class MissionManager
{	
	/** [] == { item type, text id offset, subtypes... } */
	private static final int OBJECTIVES_DEFINITION[][] =
		{
			{ 0, 5,  0, 1, 2}, // 0
			{ 0, 1,  3, 4, 5}, // 1
			{ 0, 6,  6, 7, 8}, // 2
			{ 2, 10, 2, 1, 4, 3, 6, 5, 7, 22, 25, 24, 23}, // 3
			{ 2, 0,  0}, // 4
			{ 2, 2,  7}, // 5
			{ 2, 3,  14, 15}, // 6
			{ 2, 4,  16, 17}, // 7
			{ 2, 7,  13}, // 8
			{ 2, 8,  12}, // 9
			{ 2, 9,  9, 8}, // 10
			{ 2, 11, 22}, // 11
			{ 2, 12, 25}, // 12
		};
	
	/** Objective types of each level, as indices into OBJECTIVES_DEFINITION */
	private static final int LEVEL_OBJECTIVES[][] =
		{
			{4, 1}, // level 0
			{5, 1}, // level 1
			{1, 0}, // level 2
			{6, 1}, // level 3
			{7, 0}, // level 4
			{2, 8, 9}, // level 5
			{10, 3}, // level 6
			{1, 3},  // level 7
		};
	
	
	/**
	 * Array list used to store mission objectives
	 */
	public MissionObjective list[] = null;
	
	/**
	 * Initialises mission data, telling the objective and initialising the required data amount.
	 * @param levelId level index
	 * @param levelElements level items to check against the objectives
	 */
	public void initMissionData( int levelId, Item[] levelElements )
	{
		// levelId must index LEVEL_OBJECTIVES, which means 0 to 7.
		list = new MissionObjective[ LEVEL_OBJECTIVES[ levelId ].length ];
		
		// loop on mission objectives
		for( int objectiveId = 0; objectiveId < list.length; objectiveId++ )
		{
			list[ objectiveId ] = new MissionObjective();
			list[ objectiveId ].objectiveType = LEVEL_OBJECTIVES[ levelId ][ objectiveId ];
			// loop on level elements
			for( int itemId = 0; itemId < levelElements.length; itemId++ )
			{
				// if this element is an objective update initial objective counters and mark it
				if( list[ objectiveId ].fitsObjective( levelElements[ itemId ] ) )
				{
					// An item matching several objectives is counted in each objective's
					// initialAmount.
					levelElements[ itemId ].isTarget = true;
					list[ objectiveId ].initialAmount++;
				}
			}
			// Progress starts at zero. A level with no matching items has 0/0 and is complete
			// immediately.
			list[ objectiveId ].currentAmount = 0;
		}
	}
	
	/** 
	 * Updates mission data, checking if the specified item fits an objective
     * @param i Item to check
     */
	public void updateMissionData( Item i )
	{
		// isTarget is cleared on the first match, but the loop continues. A multi-objective item
		// still counts once in every objective in this call, and repeat calls are ignored. The
		// item must still be active, or fitsObjective rejects it.
		if(i.isTarget)
		{
			for( int objectiveId = 0; objectiveId < list.length; objectiveId++ )
			{
				if( list[ objectiveId ].fitsObjective( i ) )
				{
					i.isTarget = false;
					list[ objectiveId ].currentAmount++;
				}
			}
		}
	}
	/** True if mission is completed, false otherwise */
	public boolean missionCompleted()
	{
		for( int objectiveId = 0; objectiveId < list.length; objectiveId++ )
		{
			if( !list[ objectiveId ].isCompleted() )
			{
				return false;
			}
		}
		return true;
	}
	/** Forces mission completion */
	public void forceMissionCompleted()
	{
		for( int objectiveId = 0; objectiveId < list.length; objectiveId++ )
		{
			list[ objectiveId ].currentAmount = list[ objectiveId ].initialAmount;
		}
	}
	

	// mision
	/** Objective type item offset */
	private static final int OBJECTIVE_TYPE		= 0;
	/** Objective text id offset */
	private static final int OBJECTIVE_TEXT_ID	= 1;
	/** Objective subtype item offset */
	private static final int OBJECTIVE_SUBTYPE	= 2;
	
	
	public class MissionObjective
	{
		/** Objective type, to index into the OBJECTIVE_DEFINITION array. -1 if it's not a valid one */
		int objectiveType = -1;
		/** Initial objective amount needed for completion */
		int initialAmount = 0;
		/** Current objective amount completed */
		int currentAmount = 0;
		
		
		/**
		 * Checks if the specified item fits this objective.
		 * @param i item to check
		 * @return true if it fits, false otherwise
		 */
		public boolean fitsObjective( Item i )
		{
			// preliminary checkings (i non null, active and objective type valid)
			if( i == null || !i.active || objectiveType == -1 )
			{
				return false;
			}
			
			// common check: item type
			if( i.getType() == OBJECTIVES_DEFINITION[ objectiveType ][ OBJECTIVE_TYPE ] )
			{
				// special check: discriminate type and current subtype
				if( OBJECTIVES_DEFINITION[ objectiveType ][ OBJECTIVE_SUBTYPE ] == -1 )
				{
					return true;
				}
				
				// discriminate type and multiple subtypes
				final int subtypesAmount = OBJECTIVES_DEFINITION[ objectiveType ].length - 2;
				for( int subtypeIndex = 0; subtypeIndex < subtypesAmount; subtypeIndex++ )
				{
					if( i.getSubtype() == OBJECTIVES_DEFINITION[ objectiveType ][ subtypeIndex + 2 ] )
					{
						return true;
					}
				}
			}
			return false;
		}
		
		
		/**
		 * Checks if this objective is completed.
		 * @return true if it's completed, false otherwise
		 */
		public boolean isCompleted()
		{
			// This is equality, not >=. Counts stay equal only because each item is counted once
			// per objective.
			return ( currentAmount == initialAmount );
		}
		
		
		/**
		 * Gets the proper objective description.
		 * @return objective description string
		 */
		public String getObjectiveDescription()
		{
			// The text index is the text id plus 66. For example, row 3 with text id 10 reads
			// lang[76].
			return ( objectiveType == -1 ? null : MainCanvas.lang[ OBJECTIVES_DEFINITION[ objectiveType ][ OBJECTIVE_TEXT_ID ] + Lang.INDEX_OBJECTIVES_DESCRIPTION ] 
		  	                + " (" + currentAmount + "/" + initialAmount + ")" );
		}
	}
}

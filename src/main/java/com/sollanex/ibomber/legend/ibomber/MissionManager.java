/*
 * Tracks level objectives. LEVEL_OBJECTIVES picks rows of OBJECTIVES_DEFINITION for each level,
 * and each row matches items by type and optionally by subtype. initMissionData must run first: it
 * builds one MissionObjective per row, flags matching level items as targets and counts them.
 * updateMissionData credits a flagged item to the objectives it matches and clears its flag, so
 * later calls ignore it. missionCompleted is true once every count reaches its total.
 */
package com.sollanex.ibomber.legend.ibomber;

public class MissionManager
{
    public class MissionObjective
    {

        /**
         * Each row is [type, text id, subtypes...], and -1 at the subtype position accepts any
         * subtype. For example, row {2,7,13} matches an active item of type 2 and subtype 13. Null
         * or inactive items never match.
         */
        public boolean fitsObjective(Item i)
        {
            boolean isObjective = false;
            if(i == null || !i.active || objectiveType == -1)
                return false;
            int objectiveIndex = objectiveType;
            if(i.getType() == OBJECTIVES_DEFINITION[objectiveIndex][OBJECTIVE_TYPE])
                if(OBJECTIVES_DEFINITION[objectiveIndex][OBJECTIVE_SUBTYPE] == -1)
                {
                    isObjective = true;
                } else
                {
                    // Counts the subtype entries from index 2 to the end, so row {0,5,0,1,2} has
                    // 3.
                    int totalSubtypes = OBJECTIVES_DEFINITION[objectiveIndex].length - OBJECTIVE_SUBTYPE;
                    for(int j = 0; j < totalSubtypes; j++)
                        if(i.getSubtype() == OBJECTIVES_DEFINITION[objectiveIndex][j + OBJECTIVE_SUBTYPE])
                        {
                            isObjective = true;
                            break;
                        }

                }
            return isObjective;
        }

        public boolean isCompleted()
        {
            // An objective with no matching items has 0/0 and counts as completed at once.
            return currentAmount == initialAmount;
        }

        public String getObjectiveDescription()
        {
            if(objectiveType == -1)
                return null;
            else
                return MainCanvas.lang[OBJECTIVES_DEFINITION[objectiveType][OBJECTIVE_TEXT_ID] + Lang.INDEX_OBJECTIVES_DESCRIPTION] + " (" + currentAmount + "/" + initialAmount + ")";
        }

        int objectiveType;
        int initialAmount;
        int currentAmount;

        public MissionObjective()
        {
            objectiveType = -1;
            initialAmount = 0;
            currentAmount = 0;
        }
    }


    private static final int OBJECTIVES_DEFINITION[][];
    private static final int OBJECTIVE_TYPE = 0;
    private static final int OBJECTIVE_TEXT_ID = 1;
    private static final int OBJECTIVE_SUBTYPE = 2;
    /**
     * Indexed by level 0 to 7; each entry is a row index into OBJECTIVES_DEFINITION, so level 5
     * has three objectives: 2, 8 and 9.
     */
    private static final int LEVEL_OBJECTIVES[][];
    public MissionObjective list[];

    static{
        OBJECTIVES_DEFINITION = (new int[][] {
            new int[] {
                0, 5, 0, 1, 2
            }, new int[] {
                0, 1, 3, 4, 5
            }, new int[] {
                0, 6, 6, 7, 8
            }, new int[] {
                2, 10, 2, 1, 4, 3, 6, 5, 7, 22,
                25, 24, 23
            }, new int[] {
                2, 0, 0
            }, new int[] {
                2, 2, 7
            }, new int[] {
                2, 3, 14, 15
            }, new int[] {
                2, 4, 16, 17
            }, new int[] {
                2, 7, 13
            }, new int[] {
                2, 8, 12
            }, 
            new int[] {
                2, 9, 9, 8
            }, new int[] {
                2, 11, 22
            }, new int[] {
                2, 12, 25
            }
        });
        LEVEL_OBJECTIVES = (new int[][] {
            new int[] {
                4, 1
            }, new int[] {
                5, 1
            }, new int[] {
                1, 0
            }, new int[] {
                6, 1
            }, new int[] {
                7, 0
            }, new int[] {
                2, 8, 9
            }, new int[] {
                10, 3
            }, new int[] {
                1, 3
            }
        });
    }

    public MissionManager()
    {
        list = null;
    }

    /**
     * An item matching several objectives is counted toward each of them. Counts start at zero.
     */
    public void initMissionData(int level, Item lvlEl[])
    {
        list = new MissionObjective[LEVEL_OBJECTIVES[level].length];
        for(int i = 0; i < list.length; i++)
        {
            list[i] = new MissionObjective();
            list[i].objectiveType = LEVEL_OBJECTIVES[level][i];
            for(int j = 0; j < lvlEl.length; j++)
                if(list[i].fitsObjective(lvlEl[j]))
                {
                    lvlEl[j].isTarget = true;
                    list[i].initialAmount++;
                }

            list[i].currentAmount = 0;
        }

    }

    /**
     * list must already be built by initMissionData. An item matching two objectives is credited
     * to both in the same call, because the flag is only checked before the loop.
     */
    public void updateMissionData(Item i)
    {
        if(i.isTarget)
        {
            for(int j = 0; j < list.length; j++)
                if(list[j].fitsObjective(i))
                {
                    i.isTarget = false;
                    list[j].currentAmount++;
                }

        }
    }

    public boolean missionCompleted()
    {
        for(int i = 0; i < list.length; i++)
            if(!list[i].isCompleted())
                return false;

        return true;
    }

    /**
     * Setting each count equal to its total makes missionCompleted return true.
     */
    public void forceMissionCompleted()
    {
        for(int i = 0; i < list.length; i++)
            list[i].currentAmount = list[i].initialAmount;

    }


}

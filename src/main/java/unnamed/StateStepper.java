/*
 * Times an action on an Entity. setState picks how long the action holds and whether poses 4 and 5
 * swap. advance, called once per tick, then sets the entity's pose and poseFrame from its
 * actionTick. Most states hold one pose, then call performAction(1) on each tick while poseFrame
 * counts up, and finally clear actionType, pose, actionTimer and poseFrame to 0. Every timing is
 * read against actionTick, which advance increments on every call and never resets.
 */
package unnamed;

public final class StateStepper
{
  private int stateId = 0;
  /**
   * Ticks that the default branch of advance holds before acting. States 3, 4, 9, 12 to 15 and
   * unlisted ids keep the previous value; only unlisted ids then use it in advance.
   */
  private int stepLength;
  /**
   * When set, the hold and acting phases use poses 5 and 4 instead of 4 and 5.
   */
  private boolean swapsPoses = false;

  public final void setState(int stateId)
  {
    this.stateId = stateId;
    // Cleared first, so only states 6, 10, 11 and 16 set it.
    this.swapsPoses = false;

    switch (this.stateId)
    {
      case 0:
        this.stepLength = 4;
        return;
      case 1:
        this.stepLength = 6;
        return;
      case 2:
        this.stepLength = 12;
        return;
      case 3:
      case 4:
      default:
        break;
      case 5:
        this.stepLength = 8;
        return;
      case 6:
        this.stepLength = 30;
        this.swapsPoses = true;
        return;
      case 7:
        this.stepLength = 16;
        return;
      case 8:
        this.stepLength = 10;
        return;
      case 9:
        break;
      case 10:
        this.stepLength = 22;
        this.swapsPoses = true;
        return;
      case 11:
        this.stepLength = 11;
        this.swapsPoses = true;
        return;
      case 12:
        break;
      case 13:
        break;
      case 14:
        break;
      case 15:
        break;
      case 16:
        this.stepLength = 6;
        this.swapsPoses = true;
    }
  }

  // Advances the entity's action by one tick and clears the action once its state's timing has run out
  public final void advance(Entity entity)
  {
    switch (this.stateId)
    {
      case 0:
      case 1:
      case 2:
      case 5:
      case 6:
      case 7:
      case 8:
      case 10:
      case 11:
      case 16:
      default:
        // With stepLength 4, ticks 0 to 3 hold at frame 4, ticks 4 to 7 act with frames 4 to 7,
        // and tick 8 clears the action. Any stepLength gives the same acting frames 4 to 7, and
        // performAction also runs on the clearing tick.
        if (entity.actionTick < this.stepLength)
        {
          entity.pose = 4;

          if (this.swapsPoses)
          {
            entity.pose = 5;
          }

          entity.poseFrame = 4;

          if (entity.poseFrame > 4)
          {
            entity.poseFrame = 4;
          }
        }
        else
        {
          entity.performAction(1);
          entity.poseFrame = entity.actionTick - (this.stepLength - 4);

          if (entity.actionTick < this.stepLength + 4)
          {
            entity.pose = 5;

            if (this.swapsPoses)
            {
              entity.pose = 4;
            }
          }
          else
          {
            entity.actionType = 0;
            entity.pose = 0;
            entity.actionTimer = 0;
            entity.poseFrame = 0;
          }
        }

        entity.actionTick++;
        return;
      case 3:
        // Holds for 2 ticks, acts on ticks 2 to 5 with frames 4 to 7, and clears at tick 6.
        if (entity.actionTick < 2)
        {
          entity.pose = 5;
          entity.poseFrame = 4;
        }
        else
        {
          entity.performAction(1);
          entity.poseFrame = entity.actionTick + 2;

          if (entity.actionTick < 6)
          {
            entity.pose = 4;
          }
          else
          {
            entity.actionType = 0;
            entity.pose = 0;
            entity.actionTimer = 0;
            entity.poseFrame = 0;
          }
        }

        entity.actionTick++;
        return;
      case 4:
        // Holds for 4 ticks, then acts with a frame equal to the tick, 4 to 9, and clears at tick
        // 10.
        if (entity.actionTick < 4)
        {
          entity.pose = 4;
          entity.poseFrame = 4;
        }
        else
        {
          entity.performAction(1);
          entity.poseFrame = entity.actionTick;

          if (entity.actionTick < 10)
          {
            entity.pose = 5;
          }
          else
          {
            entity.actionType = 0;
            entity.pose = 0;
            entity.actionTimer = 0;
            entity.poseFrame = 0;
          }
        }

        entity.actionTick++;
        return;
      case 9:
        // Holds for 30 ticks without acting; when direction is 3, pose 5 replaces pose 4.
        if (entity.actionTick < 30)
        {
          entity.pose = 4;

          if (entity.direction == 3)
          {
            entity.pose = 5;
          }

          entity.poseFrame = 4;
        }
        else
        {
          entity.actionType = 0;
          entity.pose = 0;
          entity.actionTimer = 0;
          entity.poseFrame = 0;
        }

        entity.actionTick++;
        return;
      case 12:
        // Only waits 30 ticks, leaving the pose as it was.
        if (entity.actionTick >= 30)
        {
          entity.actionType = 0;
          entity.pose = 0;
          entity.actionTimer = 0;
          entity.poseFrame = 0;
        }

        entity.actionTick++;
        return;
      case 13:
        // Holds for 12 ticks and shows frames 4 and 5 on ticks 12 and 13. Until tick 30 it then
        // alternates: even ticks act with pose 5 and frame 4, odd ticks show pose 4 and frame 7.
        if (entity.actionTick < 12)
        {
          entity.pose = 5;
          entity.poseFrame = 4;
        }
        else if (entity.actionTick < 30)
        {
          if (entity.actionTick < 14)
          {
            entity.poseFrame = entity.actionTick - 8;
            entity.pose = 4;
          }
          else if (entity.actionTick % 2 == 0)
          {
            entity.performAction(1);
            entity.poseFrame = 4;
            entity.pose = 5;
          }
          else
          {
            entity.poseFrame = 7;
            entity.pose = 4;
          }
        }
        else
        {
          entity.actionType = 0;
          entity.pose = 0;
          entity.actionTimer = 0;
          entity.poseFrame = 0;
        }

        entity.actionTick++;
        return;
      case 14:
        // Direction 3 follows the timing of state 3; other directions follow state 4 but clear at
        // tick 8.
        if (entity.direction == 3)
        {
          if (entity.actionTick < 2)
          {
            entity.pose = 5;
            entity.poseFrame = 4;
          }
          else
          {
            entity.performAction(1);
            entity.poseFrame = entity.actionTick + 2;

            if (entity.actionTick < 6)
            {
              entity.pose = 4;
            }
            else
            {
              entity.actionType = 0;
              entity.pose = 0;
              entity.actionTimer = 0;
              entity.poseFrame = 0;
            }
          }

          entity.actionTick++;
          return;
        }

        if (entity.actionTick < 4)
        {
          entity.pose = 4;
          entity.poseFrame = 4;
        }
        else
        {
          entity.performAction(1);
          entity.poseFrame = entity.actionTick;

          if (entity.actionTick < 8)
          {
            entity.pose = 5;
          }
          else
          {
            entity.actionType = 0;
            entity.pose = 0;
            entity.actionTimer = 0;
            entity.poseFrame = 0;
          }
        }

        entity.actionTick++;
        return;
      case 15:
        // Holds for 26 ticks, acting on each tick from 12 on. It then shows frames 4 to 7 on ticks
        // 26 to 29 without acting, and clears at tick 30.
        if (entity.actionTick < 26)
        {
          entity.pose = 5;
          entity.poseFrame = 4;

          if (entity.actionTick >= 12)
          {
            entity.performAction(1);
          }
        }
        else if (entity.actionTick < 30)
        {
          entity.poseFrame = entity.actionTick - 22;
          entity.pose = 4;

          if (entity.poseFrame > 7)
          {
            entity.poseFrame = 7;
          }
        }
        else
        {
          entity.actionType = 0;
          entity.pose = 0;
          entity.actionTimer = 0;
          entity.poseFrame = 0;
        }

        entity.actionTick++;
    }
  }

}

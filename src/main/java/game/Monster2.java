package game;

public class Monster2 extends Unit
{

    public Monster2()
    {
        ticks = 0;
        spawnCount = 0;
        pendingActions = new game.com.silvershield.onepiece.ItemList();
        outbox = new game.com.silvershield.onepiece.ItemList();
    }

    public final void doAttack(boolean side)
    {
        if(scriptMode != 0)
            return;
        int tile;
        if((tile = Game.map.tileAt(x + vx, y + vy)) == 1)
        {
            int index = Game.map.tileIndexAt(x + vx, y + vy);
            if(vy != 0)
            {
                if(index % Game.map.columns > 0 && (Game.map.tileAt(x + vx - Config.tileSize, y + vy) == 0 || Game.map.tileAt(x + vx - Config.tileSize, y + vy) == 2) && (Game.map.tileAt(x + vx - Config.tileSize, y) == 0 || Game.map.tileAt(x + vx - Config.tileSize, y) == 2))
                {
                    vx = -speed;
                    direction = 0;
                    vy = 0;
                } else
                if(index % Game.map.columns < Game.map.columns - 1 && (Game.map.tileAt(x + vx + Config.tileSize, y + vy) == 0 || Game.map.tileAt(x + vx + Config.tileSize, y + vy) == 2) && (Game.map.tileAt(x + vx + Config.tileSize, y) == 0 || Game.map.tileAt(x + vx + Config.tileSize, y) == 2))
                {
                    vx = speed;
                    direction = 2;
                    vy = 0;
                } else
                {
                    vy = 0;
                }
            } else
            if(vx != 0)
            {
                if((Game.map.tileAt(x + vx, y + vy - Config.tileSize) == 0 || Game.map.tileAt(x + vx, y + vy - Config.tileSize) == 2) && (Game.map.tileAt(x, y + vy - Config.tileSize) == 0 || Game.map.tileAt(x, y + vy - Config.tileSize) == 2))
                {
                    vy = -speed;
                    direction = 1;
                } else
                if((Game.map.tileAt(x + vx, y + vy + Config.tileSize) == 0 || Game.map.tileAt(x + vx, y + vy + Config.tileSize) == 2) && (Game.map.tileAt(x, y + vy + Config.tileSize) == 0 || Game.map.tileAt(x, y + vy + Config.tileSize) == 2))
                {
                    vy = speed;
                    direction = 3;
                }
                vx = 0;
            }
            if(vx == 0 && vy == 0)
                state = 0;
        } else
        if(Config.gameMode == 4 && effect != null && id == effect.ownerId)
        {
            Unit unit1 = this;
            effect.moveBy(unit1.vx, unit1.vy);
            for(int k = 0; k < World.units.size(); k++)
            {
                Unit unit;
                if((unit = (Unit)World.units.get(k)) == unit1 || unit.effect == null || unit.id != unit.effect.ownerId || !isOnScreen(unit.x, unit.y, 50, 50))
                    continue;
                unit.effect.moveBy(0, 0);
                if(!MathUtil.overlaps(unit1.effect, unit.effect))
                    continue;
                if(!(unit1.vx > 0 && unit1.x < unit.x || unit1.vx < 0 && unit1.x > unit.x || unit1.vy > 0 && unit1.y <= unit.y || unit1.vy < 0 && unit1.y > unit.y))
                    continue;
                unit1.state = 0;
                unit1.vx = 0;
                unit1.vy = 0;
                break;
            }

        }
        if(vx == 0 && vy == 0 && Config.isBlocked(Game.map.tileAt(x, y)))
        {
            // Standing on a blocked tile: probe outward in growing rings until a free tile is found
            int radius = 24;
            int baseX = x * 1000;
            int baseY = y * 1000;
            int angle = 0;
            boolean found;
            do
            {
                found = false;
                int probeX = baseX + MathUtil.cos(angle) * radius;
                int probeY = baseY + MathUtil.sin(angle) * radius;
                int probeTile;
                if(probeX >= 0 && probeY >= 0 && ((probeTile = Game.map.tileAt(probeX / 1000, probeY / 1000)) == 0 || probeTile == 2))
                {
                    x = probeX / 1000;
                    y = probeY / 1000;
                    stopMoving();
                    found = true;
                }
                angle += 44;
                if(angle >= 360)
                {
                    angle = 0;
                    radius += 24;
                }
            } while(!found);
        }
    }

    public void stopMoving()
    {
        vy = 0;
        vx = 0;
        targetX = x;
        targetY = y;
        if(state != 2 && state != 4)
            state = 0;
        if(scriptMode != 0)
            scriptMode = 0;
    }

    public final void startAction(AttackSpec evolu, game.com.silvershield.onepiece.ItemList sequenceList)
    {
        script = new ActionSequence(evolu, this, sequenceList);
        beginAction();
        state = 2;
    }

    public void sendAction(AttackSpec attackSpec, game.com.silvershield.onepiece.ItemList sequenceList)
    {
        if(currentOrder != null)
            currentOrder.cancel();
        orderQueue.add(new PathMover(this, sequenceList, attackSpec));
    }

    public void detectAttack()
    {
        if((Game.frameCount + tickOffset) % 75 == 0 && MathUtil.random(3) == 0 && state != 2 && currentOrder != null)
        {
            int i;
            targetX = Unit.wanderPoints[i = MathUtil.random(Unit.wanderPoints.length)][0];
            targetY = Unit.wanderPoints[i][1];
        } else
        {
            idleTimer++;
            if(idleTimer > 80 && phrases != null)
            {
                idleTimer = 0;
                targetX = x;
                targetY = y;
                game.com.silvershield.onepiece.ItemList sequenceList = new game.com.silvershield.onepiece.ItemList();
                for(int i = 0; i < World.units.size(); i++)
                {
                    Unit unit1;
                    if(distance(x, y, (unit1 = (Unit)World.units.get(i)).x, unit1.y) < Rules.chatRange && unit1.kind == 1)
                    {
                        Waypoint waypoint;
                        (waypoint = new Waypoint(unit1.id, unit1.kind)).setRange(unit1.power / 10, unit1.maxPower - unit1.power / 10);
                        sequenceList.add(waypoint);
                        sendAction(new AttackSpec((short)-1, phrases[sayIndex]), sequenceList);
                        sayIndex++;
                        if(sayIndex >= phrases.length)
                            sayIndex = 0;
                        break;
                    }
                }

            }
        }
    }

    public final void updateState()
    {
        if(scriptMode == 1)
        {
            Monster2 monster_skill = this;
            if(phase == 0)
            {
                if(monster_skill.state == 5)
                {
                    if(monster_skill.animFrame < 2)
                        monster_skill.jumpHeight = (monster_skill.animFrame + 1) * 5;
                    else
                    if(monster_skill.animFrame == 2 || monster_skill.animFrame == 3)
                        monster_skill.jumpHeight = 12;
                    else
                    if(monster_skill.animFrame > 3)
                        monster_skill.jumpHeight = 12 - (monster_skill.animFrame - 3) * 5;
                    if(monster_skill.animFrame == 6)
                    {
                        monster_skill.x = monster_skill.destX;
                        monster_skill.y = monster_skill.destY;
                        monster_skill.targetX = monster_skill.x;
                        monster_skill.targetY = monster_skill.y;
                        monster_skill.jumpHeight = 0;
                        monster_skill.state = 0;
                        monster_skill.vx = 0;
                        monster_skill.vy = 0;
                        monster_skill.phase = 1;
                        monster_skill.setAnimation(3, 3);
                        for(int i = 0; i < World.effects.size(); i++)
                        {
                            UnitEffect uniteffect;
                            if((uniteffect = (UnitEffect)World.effects.get(i)).ownerId == monster_skill.id)
                            {
                                uniteffect.active = false;
                                monster_skill.effect = uniteffect;
                                break;
                            }
                        }

                    }
                    monster_skill.direction = 2;
                    return;
                }
                monster_skill.phaseTimer++;
                if(monster_skill.route == null && (distance(monster_skill.x, monster_skill.y, monster_skill.destX, monster_skill.destY) <= 48 || monster_skill.phaseTimer > 40))
                {
                    monster_skill.vx = (monster_skill.destX - monster_skill.x) / 6;
                    monster_skill.vy = (monster_skill.destY - monster_skill.y) / 6;
                    monster_skill.animFrame = 0;
                    monster_skill.state = 5;
                    monster_skill.direction = 2;
                    monster_skill.phaseTimer = 0;
                }
            } else
            if(monster_skill.phase == 1)
            {
                monster_skill.phaseTimer++;
                if(monster_skill.phaseTimer == 20)
                    monster_skill.setTargetPosition(monster_skill.x + 120, monster_skill.y);
                if(monster_skill.phaseTimer == 50)
                    monster_skill.markRemoved();
            }
            return;
        }
        if(scriptMode == 2)
        {
            Monster2 monster_skill1 = this;
            if(phase == 0)
            {
                if(monster_skill1.state == 5)
                {
                    if(monster_skill1.animFrame == 5)
                    {
                        monster_skill1.jumpHeight = 0;
                        monster_skill1.state = 0;
                        monster_skill1.vx = 0;
                        monster_skill1.vy = 0;
                        monster_skill1.phase = 1;
                        monster_skill1.setAnimation(7, 7);
                        monster_skill1.setTargetPosition(monster_skill1.homeX, monster_skill1.homeY);
                        return;
                    }
                    if(monster_skill1.animFrame < 2)
                    {
                        monster_skill1.jumpHeight = (monster_skill1.animFrame + 1) * 5;
                        return;
                    }
                    if(monster_skill1.animFrame == 2 || monster_skill1.animFrame == 3)
                    {
                        monster_skill1.jumpHeight = 12;
                        return;
                    }
                    if(monster_skill1.animFrame > 3)
                    {
                        monster_skill1.jumpHeight = 12 - (monster_skill1.animFrame - 3) * 5;
                        return;
                    }
                } else
                {
                    if(monster_skill1.route == null)
                    {
                        monster_skill1.phaseTimer++;
                        if(distance(monster_skill1.x, monster_skill1.y, monster_skill1.destX, monster_skill1.destY) <= 72 || monster_skill1.phaseTimer >= 10)
                        {
                            monster_skill1.vx = 0;
                            monster_skill1.vy = 6;
                            monster_skill1.animFrame = 0;
                            monster_skill1.state = 5;
                            monster_skill1.direction = 2;
                            if(monster_skill1.effect != null)
                            {
                                World.effects.add(monster_skill1.effect);
                                monster_skill1.effect = null;
                                return;
                            }
                        }
                    }
                    return;
                }
            } else
            if(monster_skill1.phase == 1 && monster_skill1.route == null && distance(monster_skill1.x, monster_skill1.y, monster_skill1.homeX, monster_skill1.homeY) <= 48)
            {
                monster_skill1.scriptMode = 0;
                return;
            }
            return;
        }
        if(scriptMode == 3)
        {
            Monster2 monster_skill2 = this;
            if(phase == 0)
            {
                if(monster_skill2.state == 5)
                {
                    if(monster_skill2.animFrame < 2)
                        monster_skill2.jumpHeight = (monster_skill2.animFrame + 1) * 5;
                    else
                    if(monster_skill2.animFrame == 2 || monster_skill2.animFrame == 3)
                        monster_skill2.jumpHeight = 12;
                    else
                    if(monster_skill2.jumpHeight > 3)
                        monster_skill2.jumpHeight = 12 - (monster_skill2.animFrame - 3) * 5;
                    if(monster_skill2.animFrame == 6)
                    {
                        monster_skill2.x = monster_skill2.destX;
                        monster_skill2.y = monster_skill2.destY;
                        monster_skill2.jumpHeight = 0;
                        monster_skill2.state = 0;
                        monster_skill2.vx = 0;
                        monster_skill2.vy = 0;
                        monster_skill2.phase = 1;
                        monster_skill2.setAnimation(3, 3);
                        for(int k = 0; k < World.effects.size(); k++)
                        {
                            UnitEffect uniteffect1;
                            if((uniteffect1 = (UnitEffect)World.effects.get(k)).ownerId == monster_skill2.id)
                            {
                                uniteffect1.active = false;
                                monster_skill2.effect = uniteffect1;
                                break;
                            }
                        }

                    }
                    monster_skill2.direction = 2;
                    return;
                }
                monster_skill2.phaseTimer++;
                if(monster_skill2.route == null && (distance(monster_skill2.x, monster_skill2.y, monster_skill2.destX, monster_skill2.destY) <= 72 || monster_skill2.phaseTimer > 40))
                {
                    monster_skill2.vx = (monster_skill2.destX - monster_skill2.x) / 6;
                    monster_skill2.vy = (monster_skill2.destY - monster_skill2.y) / 6;
                    monster_skill2.animFrame = 0;
                    monster_skill2.state = 5;
                    monster_skill2.direction = 2;
                    monster_skill2.phaseTimer = 0;
                }
            } else
            if(monster_skill2.phase == 1)
            {
                monster_skill2.phaseTimer++;
                if(monster_skill2.phaseTimer == 20)
                    monster_skill2.setTargetPosition(monster_skill2.x + 120, monster_skill2.y);
                if(monster_skill2.phaseTimer == 50)
                    monster_skill2.markRemoved();
            }
            return;
        }
        if(scriptMode == 4)
        {
            Monster2 monster_skill3 = this;
            if(phase == 0)
            {
                if(monster_skill3.state == 5)
                {
                    if(monster_skill3.animFrame < 2)
                        monster_skill3.jumpHeight = (monster_skill3.animFrame + 1) * 5;
                    else
                    if(monster_skill3.animFrame == 2 || monster_skill3.animFrame == 3)
                        monster_skill3.jumpHeight = 12;
                    else
                    if(monster_skill3.jumpHeight > 3)
                        monster_skill3.jumpHeight = 12 - (monster_skill3.animFrame - 3) * 5;
                    if(monster_skill3.animFrame == 5)
                    {
                        monster_skill3.jumpHeight = 0;
                        monster_skill3.state = 0;
                        monster_skill3.vx = 0;
                        monster_skill3.vy = 0;
                        monster_skill3.phase = 1;
                        monster_skill3.setAnimation(7, 7);
                        monster_skill3.setTargetPosition(monster_skill3.homeX, monster_skill3.homeY);
                        return;
                    }
                } else
                {
                    if(monster_skill3.route == null && distance(monster_skill3.x, monster_skill3.y, monster_skill3.destX, monster_skill3.destY) <= 48)
                    {
                        monster_skill3.vx = 0;
                        monster_skill3.vy = -12;
                        monster_skill3.animFrame = 0;
                        monster_skill3.state = 5;
                        monster_skill3.direction = 2;
                        if(monster_skill3.effect != null)
                        {
                            World.effects.add(monster_skill3.effect);
                            monster_skill3.effect = null;
                            return;
                        }
                    }
                    return;
                }
            } else
            if(monster_skill3.phase == 1 && monster_skill3.route == null && distance(monster_skill3.x, monster_skill3.y, monster_skill3.homeX, monster_skill3.homeY) <= 48)
            {
                monster_skill3.scriptMode = 0;
                return;
            }
            return;
        } else
        {
            return;
        }
    }

    public final void setState(byte mode, int posX, int posY)
    {
        scriptMode = mode;
        phaseTimer = 0;
        route = null;
        phase = 0;
        destX = 0;
        destY = 0;
        if(scriptMode == 1)
        {
            for(int k = 0; k < World.effects.size(); k++)
            {
                UnitEffect uniteffect;
                if((uniteffect = (UnitEffect)World.effects.get(k)).ownerId == id)
                {
                    destX = uniteffect.x - (uniteffect.direction == 2 ? uniteffect.offset : -uniteffect.offset);
                    destY = uniteffect.y;
                    break;
                }
            }

            if(destX == 0 || destY == 0)
            {
                markRemoved();
                scriptMode = 0;
                return;
            } else
            {
                updateTargetPosition();
                return;
            }
        }
        if(scriptMode == 2)
        {
            destX = posX;
            destY = posY;
            homeX = x;
            homeY = y;
            y = destY - 24;
            x = destX - 80;
            effect = new UnitEffect(id, x, y, 0, (byte)direction);
            effect.setSkin(skinId, skinColor);
            useSpawnPosition();
            for(int l = 0; l < World.effects.size(); l++)
            {
                UnitEffect uniteffect1;
                if((uniteffect1 = (UnitEffect)World.effects.get(l)).ownerId == id)
                {
                    World.effects.remove(uniteffect1);
                    break;
                }
            }

            setAnimation(3, 3);
            renderLayer = 4;
            return;
        }
        if(scriptMode == 3)
        {
            for(int i1 = 0; i1 < World.effects.size(); i1++)
            {
                UnitEffect uniteffect2;
                if((uniteffect2 = (UnitEffect)World.effects.get(i1)).ownerId == id)
                {
                    destX = uniteffect2.x - (uniteffect2.direction == 2 ? uniteffect2.offset : -uniteffect2.offset);
                    destY = uniteffect2.y;
                    break;
                }
            }

            if(destX == 0 || destY == 0)
            {
                markRemoved();
                scriptMode = 0;
                return;
            } else
            {
                updateTargetPosition();
                return;
            }
        }
        if(scriptMode == 4)
        {
            destX = posX;
            destY = posY;
            homeX = x;
            homeY = y;
            y = destY;
            x = destX - 80;
            useSpawnPosition();
            effect = new UnitEffect(id, x, y, 0, (byte)direction);
            effect.setSkin(skinId, skinColor);
            for(int j1 = 0; j1 < World.effects.size(); j1++)
            {
                UnitEffect uniteffect3;
                if((uniteffect3 = (UnitEffect)World.effects.get(j1)).ownerId == id)
                {
                    World.effects.remove(uniteffect3);
                    break;
                }
            }

            setAnimation(3, 3);
            renderLayer = 4;
            return;
        } else
        {
            return;
        }
    }

    public void useSpawnPosition()
    {
        targetX = destX;
        targetY = destY;
    }

    public void markRemoved()
    {
        removed = true;
    }

    public void updateTargetPosition()
    {
        if(scriptMode == 1)
        {
            targetX = destX - 24;
            targetY = destY + 24;
            return;
        }
        if(scriptMode == 3)
        {
            targetX = destX - 24;
            targetY = destY - 48;
        }
    }

    public void setTargetPosition(int i, int j)
    {
        targetX = i;
        targetY = j;
    }

    public final Button getMapInfo()
    {
        if(Game.map.isReady())
            return World.mapButton;
        else
            return null;
    }

    public static void cinitclone()
    {
        shapeTable = (new short[][][] {
            new short[][] {
                new short[] {
                    4, 11
                }, new short[] {
                    16, 10
                }, new short[] {
                    24, 10
                }
            }, new short[][] {
                new short[] {
                    9, 9
                }, new short[] {
                    16, 7
                }, new short[] {
                    23, 8
                }
            }, new short[][] {
                new short[] {
                    11, 9
                }, new short[] {
                    20, 8
                }, new short[] {
                    16, 7
                }
            }, new short[][] {
                new short[] {
                    7, 9
                }, new short[] {
                    15, 13
                }, new short[] {
                    24, 10
                }
            }, new short[][] {
                new short[] {
                    11, 11
                }, new short[] {
                    16, 9
                }, new short[] {
                    21, 12
                }
            }, new short[][] {
                new short[] {
                    10, 11
                }, new short[] {
                    17, 10
                }, new short[] {
                    23, 12
                }
            }
        })        ;
    }

    public static void clears()
    {
        shapeTable = null;
    }

    static 
    {
        Static.regClass(55);
        cinitclone();
    }

    public int ticks;
    private int idleTimer;
    private int sayIndex;
    public int spawnCount;
    public int moveSpeed;
    public int turnCount;
    public game.com.silvershield.onepiece.ItemList pendingActions;
    public game.com.silvershield.onepiece.ItemList outbox;
    public static short shapeTable[][][];
}

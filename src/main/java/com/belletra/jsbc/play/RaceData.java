/*
 * Creates a race's entities once init is given a scene. The player car gets model, movement from
 * its CarData, collision, controller and prize components; each NPC gets a model and movement from
 * ExtConfig tables. Every model is a dummy object added to the scene's World, which onDestroy
 * empties.
 */
package com.belletra.jsbc.play;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.jsbc.car.CarData;
import com.belletra.jsbc.config.ExtConfig;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.util.Util;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

/**
 * The cars of one race: the player's car and, in a normal race, the NPCs. Every car's object is
 * in the World.
 */
public class RaceData {

    public static class Env {
        public final int index;

        public Env(int index) {
            this.index = index;
        }
    }

    public final Env env;
    public GameEntity playerCar;
    public int npcNum;
    public GameEntity[] npcCars;
    private final int mCarId;
    private World mWorld;

    public RaceData(int mapIndex, int carId) {
        env = new Env(mapIndex);
        mCarId = carId;
    }

    public void init(Scene3D scene) {
        GameContext context = scene.getGameContext();
        mWorld = context.getWorld();
        playerCar = new GameEntity(context);
        ComModel3D model = createModel(0);
        playerCar.addComponent(model);
        playerCar.addComponent(new ComMove(model, CarData.getMaxSpeed(mCarId), CarData.getAcceleration(mCarId),
                CarData.getRotationSpeed(mCarId)));
        float r = ExtConfig.CAR_ELLIPSOID_RADIUS;
        playerCar.addComponent(new ComCollision(new SimpleVector(r, r, r)));
        playerCar.addComponent(new ComController(PlayerInfo.OperationMode));
        playerCar.addComponent(new ComPrize());

        // A gold race has no NPCs, so npcCars becomes an empty array rather than null.
        npcNum = Util.isGoldRace(env.index) ? 0 : ExtConfig.NPC_NUM;
        npcCars = new GameEntity[npcNum];
        for (int i = 0; i < npcNum; i++) {
            npcCars[i] = new GameEntity(context);
            // NPC i uses entry i of NPC_START_X and NPC_MAX_SPEEDS, so both tables need at least
            // NPC_NUM entries; a rotation speed of 0 keeps NPCs on their heading.
            ComModel3D npcModel = createModel(ExtConfig.NPC_START_X[i]);
            npcCars[i].addComponent(npcModel);
            npcCars[i].addComponent(
                    new ComMove(npcModel, ExtConfig.NPC_MAX_SPEEDS[i], ExtConfig.NPC_ACCELERATION, 0));
        }
    }

    private ComModel3D createModel(float startX) {
        Object3D object3d = Object3D.createDummyObj();
        // mWorld must be set before createModel runs, which is why init assigns it first.
        mWorld.addObject(object3d);
        return new ComModel3D(object3d, new SimpleVector(startX, 0, 0));
    }

    public void onDestroy() {
        // removeAll clears every object in the World, not only these cars.
        mWorld.removeAll();
        mWorld = null;
        playerCar = null;
        npcCars = null;
    }
}

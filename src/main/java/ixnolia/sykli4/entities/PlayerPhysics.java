/*
 * Builds and drives a tank made of four Box2D bodies (hull, two tracks and a turret), joined by
 * welds and a motorised revolute joint, with friction joints tying each track to a static ground
 * body. createBodiesAndFixtures must run before createJoints, because the joint definitions read
 * the body fields it sets. On each call, updateMovement reads the input axes, caps hull speed and
 * spin, and calls updateFriction to cancel sideways sliding. It then pushes each track forward
 * with a force that braking reduces or cancels, and sets the turret motor speed. updateTurret
 * reads that motor speed to start or stop the traverse sound, and dispose destroys the five bodies
 * from the level's world.
 */
package ixnolia.sykli4.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.FrictionJoint;
import com.badlogic.gdx.physics.box2d.joints.FrictionJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import java.util.Map;

import ixnolia.sykli4.Audio;
import ixnolia.sykli4.BodyFactory;
import ixnolia.sykli4.Main;
import ixnolia.sykli4.level.Level;

public class PlayerPhysics {

    private final Player player;
    private final Main main;
    /**
     * Taken from the level at construction; every body and joint here is created in it and
     * destroyed from it.
     */
    private final World world;
    /**
     * Static body with no fixtures, used only as the fixed second body of the two friction joints.
     */
    public Body groundBody;
    public Body hullBody;
    public Body leftTrackBody;
    public Body rightTrackBody;
    public Body turretBody;
    /**
     * updateMovement resets the max force of both friction joints to FRICTION on every call and
     * raises it only while that track is braking hard.
     */
    public FrictionJoint frictionJointLeft;
    public FrictionJoint frictionJointRight;
    /**
     * Track offsets in hull-local coordinates, used both to place the track bodies at spawn and as
     * the hull-side weld anchors.
     */
    public final Vector2 leftTrack = new Vector2(-1.5f,0);
    public final Vector2 rightTrack = new Vector2(1.5f,0);
    /**
     * Revolute anchors: the point on the hull and the point on the turret that are pinned
     * together.
     */
    public final Vector2 hullToTurret = new Vector2(0,0.8f);
    public final Vector2 turretToHull = new Vector2(0,0.5f);
    /**
     * Centre of the gun box in turret-local coordinates; with a half-height of 1.5 the box spans y
     * 2.6 to 5.6, so gunMuzzle lies 0.3 beyond its far end.
     */
    public final Vector2 gunCenter = new Vector2(0,4.1f);
    public final Vector2 gunMuzzle = new Vector2(0,5.9f);
    public RevoluteJoint turretJoint;
    /**
     * Records whether the traverse sound is playing, so start and stop are each called once per
     * change rather than every frame.
     */
    public boolean isTraversing = false;

    /**
     * Base max force and torque of the track friction joints; hard braking scales the force above
     * this.
     */
    public static final float FRICTION = 15000f;

    //region constructors
    public PlayerPhysics(Main main, Level level, Player player) {
        this.main = main;
        world = level.world;
        this.player = player;
    }
    //endregion

    public Vector2 getLateralVelocity(Body b)
    {
        // Projects linear velocity onto the body's local x axis. Example: a body at angle 0 moving
        // at (3,4) gives (1,0)·(3,4)=3, so the result is (3,0).
        Vector2 currentRightNormal = b.getWorldVector(new Vector2(1 ,0));
        return currentRightNormal.scl(currentRightNormal.dot(b.getLinearVelocity()));

    }

    /**
     * Same projection onto the local y axis, the driving direction; the example above gives (0,4).
     */
    public Vector2 getForwardVelocity(Body b)
    {
        Vector2 currentRightNormal = b.getWorldVector(new Vector2(0,1));
        return currentRightNormal.scl(currentRightNormal.dot(b.getLinearVelocity()));

    }

    /**
     * Motor speeds within ±0.01 count as still. Example: speed -0.5 with isTraversing false starts
     * the sound; a later speed of 0.005 stops it.
     */
    public void updateTurret(float delta) {
        float rot = turretJoint.getMotorSpeed();
        if(rot > -0.01 && rot < 0.01 ) {
            if(isTraversing) {
                isTraversing = false;
                Audio.INSTANCE.stopTraverseSound();
            }
        }
        if(!isTraversing &&(rot < -0.01 || rot > 0.01) ) {
            isTraversing = true;
            Audio.INSTANCE.startTraverseSound();
        }
    }

    /**
     * Expects the keys throttle, brakeLeft, brakeRight and translateClockwise; a missing key
     * unboxes null and throws NullPointerException.
     */
    public void updateMovement(float delta, Map<String,Float> axisMap) {
        float multiplier = 35000f;
        // Resetting first means the extra braking force from a previous call does not carry over
        // once the brake is released.
        frictionJointLeft.setMaxForce(FRICTION);
        frictionJointRight.setMaxForce(FRICTION);

        // Above 10 the velocity is replaced by the forward component limited to length 10, so any
        // sideways component is dropped on that call.
        if(getForwardVelocity(hullBody).len() > 10)
            hullBody.setLinearVelocity(getForwardVelocity(hullBody).limit(10));
        // Clamps hull spin to the range [-1.5, 1.5] rad/s.
        if(hullBody.getAngularVelocity() >   1.5f)
            hullBody.setAngularVelocity(1.5f);
        else if(hullBody.getAngularVelocity() < -1.5f)
            hullBody.setAngularVelocity(-1.5f);

        updateFriction();

        Vector2 forcedirection = hullBody.getWorldVector(new Vector2(0,1));

        float throttle = axisMap.get("throttle");

        // Both tracks get the same thrust, so turning comes only from braking one side. Example:
        // throttle -1 gives 35000 along the hull's forward axis. cpy keeps the two vectors
        // independent.
        Vector2 leftimpulse = forcedirection.cpy().scl(multiplier * -throttle);
        Vector2 rightimpulse =forcedirection.cpy().scl(multiplier * -throttle);

        float brakeLeft = axisMap.get("brakeLeft");
        float brakeRight = axisMap.get("brakeRight");

        // On this path one axis, read from brakeLeft, drives both brakes: its negated value brakes
        // the right track when positive and the left when negative, and the brakeRight entry is
        // ignored.
        if(main.adapter.isXbox) {
            float temp = -axisMap.get("brakeLeft");
            brakeLeft = brakeRight = 0;
            if(temp > 0) {
                brakeRight = Math.abs(temp);
            } else if( temp < 0) {
                brakeLeft = Math.abs(temp);
            }

            // Example: a left brake of 0.9 zeroes left thrust and sets the max force to
            // 15000·0.9·2 + 7500 = 34500. Between 0.5 and 0.8 thrust drops to 20%, and at 0.5 or
            // below it stays full.
            if (brakeLeft > 0.5f && brakeLeft <= 0.8f) {
                leftimpulse.scl(0.2f);
            } else if (brakeLeft > 0.8) {
                leftimpulse.setZero();
                frictionJointLeft.setMaxForce(FRICTION * brakeLeft * 2+ FRICTION/2 );
            }
            if (brakeRight > 0.5f && brakeRight <= 0.8) {
                rightimpulse.scl(0.2f);
            } else if (brakeRight > 0.8) {
                frictionJointRight.setMaxForce(FRICTION * brakeRight * 2 + FRICTION/2);
                rightimpulse.setZero();
            }
        } else {
            brakeLeft = axisMap.get("brakeLeft");
            brakeRight = axisMap.get("brakeRight");

            // Only values at or below -0.7 keep full thrust; anything up to 0.8 cuts it to 20%.
            // Example: brake 1.0 zeroes thrust and sets the max force to 15000·2 + 5000 = 35000.
            if(brakeLeft > -0.7 && brakeLeft <= 0.8) {
                leftimpulse.scl(0.2f);
            } else if(brakeLeft > 0.8) {
                leftimpulse.setZero();
                frictionJointLeft.setMaxForce(FRICTION * (brakeLeft+1) +FRICTION/3);
            }
            if(brakeRight > -0.7 && brakeRight <= 0.8) {
                rightimpulse.scl(0.2f);
            } else if(brakeRight > 0.8) {
                frictionJointRight.setMaxForce(FRICTION * (brakeRight+1) +FRICTION/3);
                rightimpulse.setZero();
            }
        }
        // Forces act at each track's centre, so unequal track forces make the welded hull turn.
        leftTrackBody.applyForce(leftimpulse, leftTrackBody.getWorldCenter(), true);
        rightTrackBody.applyForce(rightimpulse, rightTrackBody.getWorldCenter(), true);

        // Box2D treats a positive motor speed as counter-clockwise, so negating the axis turns the
        // turret clockwise for positive input.
        turretJoint.setMotorSpeed(-axisMap.get("translateClockwise"));
    }

    /**
     * Pushes against sideways velocity with an impulse of lateral velocity times the combined mass
     * of hull and tracks, capped at length 4. Example: mass 100 and lateral speed 0.5 give 50,
     * which is scaled down to 4.
     */
    private void updateFriction()
    {
        float maxLateralImpulse = 4;
        float mass = (hullBody.getMass() + leftTrackBody.getMass() + rightTrackBody.getMass());
        Vector2 impulse = getLateralVelocity(hullBody).scl(-1).scl(mass);
        if ( impulse.len() > maxLateralImpulse )
            impulse.scl(maxLateralImpulse / impulse.len());


        hullBody.applyLinearImpulse(impulse, hullBody.getWorldCenter(), true);

        // The angular impulse is 0.06·I·(−ω) using only the hull's inertia, which removes about 6%
        // of the hull's own spin per call.
        hullBody.applyAngularImpulse(0.06f * hullBody.getInertia() * -hullBody.getAngularVelocity(), true);
    }

    /**
     * A new static ground body is created on every call.
     */
    public void createJoints() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        groundBody = world.createBody(bodyDef);


        // A friction joint against a static body resists both sliding and rotation of the track,
        // up to maxForce and maxTorque. The definition is reused, and only bodyA changes for the
        // right track.
        FrictionJointDef fdef = new FrictionJointDef();
        fdef.type = JointDef.JointType.FrictionJoint;
        fdef.maxForce = FRICTION;
        fdef.maxTorque = FRICTION;
        fdef.bodyA = leftTrackBody;
        fdef.bodyB = groundBody;
        frictionJointLeft = (FrictionJoint) world.createJoint(fdef);
        fdef.bodyA = rightTrackBody;
        frictionJointRight = (FrictionJoint) world.createJoint(fdef);

        // Welds pin each track's centre to its offset on the hull; the same definition is reused
        // by changing bodyB and anchor A.
        WeldJointDef wdef = new WeldJointDef();
        wdef.bodyA = hullBody;
        wdef.localAnchorA.set(leftTrack);
        wdef.bodyB = leftTrackBody;
        wdef.localAnchorB.set(Vector2.Zero);
        wdef.collideConnected = false;
        world.createJoint(wdef);

        wdef.bodyB = rightTrackBody;
        wdef.localAnchorA.set(rightTrack);
        world.createJoint(wdef);

        // The motor is enabled here, but its speed is set only in updateMovement.
        RevoluteJointDef rdef = new RevoluteJointDef();
        rdef.bodyA = hullBody;
        rdef.bodyB = turretBody;
        rdef.localAnchorA.set(hullToTurret);
        rdef.localAnchorB.set(turretToHull);
        rdef.collideConnected = false;
        rdef.enableMotor = true;
        turretJoint = (RevoluteJoint) world.createJoint(rdef);

    }

    /**
     * Tracks spawn at (x±1.5, y), the same offsets the weld anchors use.
     */
    public void createBodiesAndFixtures(float x, float y) {
        hullBody = BodyFactory.INSTANCE.createTankBody(world, player, x,y);
        leftTrackBody = BodyFactory.INSTANCE.createTankBody(world, player, leftTrack.cpy().add(x,y));
        rightTrackBody = BodyFactory.INSTANCE.createTankBody(world, player,rightTrack.cpy().add(x,y));
        turretBody = BodyFactory.INSTANCE.createTankBody(world, player,x,y + 0.6f);

        Fixture f;

        PolygonShape hull = new PolygonShape();
        PolygonShape left = new PolygonShape();
        PolygonShape right = new PolygonShape();
        PolygonShape turret = new PolygonShape();
        PolygonShape gun = new PolygonShape();

        // setAsBox takes half sizes: hull 3.8×6.8, tracks 0.8×5, turret 3×4.8, and gun 0.4×3
        // centred at gunCenter.
        hull.setAsBox(1.9f,3.4f);
        left.setAsBox(0.4f,2.5f);
        right.setAsBox(0.4f,2.5f);
        turret.setAsBox(1.5f,2.4f);
        gun.setAsBox(0.2f,1.5f,gunCenter,0);

        f = BodyFactory.INSTANCE.createTankFixture(world, hullBody, hull, 60);
        // These user-data strings label each fixture of the tank.
        f.setUserData("tank main");
        f = BodyFactory.INSTANCE.createTankFixture(world, leftTrackBody,left, 10);
        f.setUserData("tank left track");
        f = BodyFactory.INSTANCE.createTankFixture(world,  rightTrackBody,right, 10);
        f.setUserData("tank right track");
        f = BodyFactory.INSTANCE.createTankFixture(world, turretBody,turret, 30);
        f.setUserData("tank turret");
        f = BodyFactory.INSTANCE.createTankFixture(world, turretBody,gun,10);
        f.setUserData("tank gun");
        // Box2D copies a shape into each fixture, and libGDX shapes hold native memory, so they
        // are freed once every fixture exists.
        hull.dispose();
        left.dispose();
        right.dispose();
        turret.dispose();
        gun.dispose();

    }

    /**
     * Destroying a body in Box2D also destroys its joints, so the welds, friction joints and
     * turret joint go with these bodies.
     */
    public void dispose() {
        world.destroyBody(groundBody);
        world.destroyBody(hullBody);
        world.destroyBody(turretBody);
        world.destroyBody(leftTrackBody);
        world.destroyBody(rightTrackBody);
    }

}

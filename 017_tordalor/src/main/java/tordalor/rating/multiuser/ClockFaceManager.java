package tordalor.rating.multiuser;

import java.awt.Color;

import seeme.model.structure.Model;
import seeme.model.structure.extensible.ElementExtension;

import tordalor.rating.RatingInfo;

/**
 * The users of the multi-user voting of a model and the votes each of them has left per voting. The
 * data lives in the model, in the persistent extension of this class on the canvas connector: the
 * votes left of user u in voting v under "u#v", the users' names under "name&lt;index&gt;", the
 * number of users under "userCount", the votes of each user in a new voting under "votesPerUser".
 */
public class ClockFaceManager {

    /** The places of the clock face. */
    public static final int MAX_USERS = 12;

    /** Votes of each user in a voting, unless set otherwise. */
    public static final int DEFAULT_VOTES_PER_USER = 3;

    private static final String KEY_NAME = "name";
    private static final String KEY_USER_COUNT = "userCount";
    private static final String KEY_VOTES_PER_USER = "votesPerUser";

    /**
     * One colour per place; the array length has to stay MAX_USERS, since getColor indexes it
     * directly.
     */
    private static final Color[] COLORS = { new Color(230, 25, 75), new Color(60, 180, 75), new Color(0, 130, 200),
            new Color(245, 130, 48), new Color(145, 30, 180), new Color(70, 200, 200), new Color(240, 50, 230),
            new Color(160, 160, 0), new Color(128, 0, 0), new Color(0, 128, 128), new Color(0, 0, 128),
            new Color(128, 128, 128) };

    private final ElementExtension itsExtension;

    private ClockFaceManager(Model aModel) {
        itsExtension = aModel.getCanvasConnector().getExtensibleComponent()
                .getPersistentElementExtension(ClockFaceManager.class);
    }

    /**
     * @return the manager of the model's users; it reads and writes the data the model holds
     */
    public static ClockFaceManager getInstance(Model aModel) {
        // A fresh object on every call; it keeps nothing but the model's extension, so all state
        // is read from and written to the model.
        return new ClockFaceManager(aModel);
    }

    /**
     * @return the key of the user at the index (0 to MAX_USERS - 1), which the votes of the user
     *         carry
     */
    public String getUser(int aIndex) {
        // Index 0 gives "user1", whose votes left in voting 2 lie under "user1#2"; names use the
        // bare index instead, "name0".
        return "user" + (aIndex + 1);
    }

    /**
     * @return the index of the user with the key, -1 if there is none (e.g. the user of votes given
     *         without the clock face)
     */
    public int indexOf(String aUser) {
        // Searches all MAX_USERS places, not only the current user count, so users beyond a
        // lowered count are still found.
        for (int i = 0; i < MAX_USERS; i++) {
            if (getUser(i).equals(aUser)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the name shown for the user; by default its number on the clock face
     */
    public String getUserName(int aIndex) {
        String name = itsExtension.getValue(KEY_NAME + aIndex);
        return name.isEmpty() ? String.valueOf(aIndex + 1) : name;
    }

    public void setUserName(int aIndex, String aName) {
        itsExtension.putValue(KEY_NAME + aIndex, aName);
    }

    /**
     * @return the colour of the user's votes
     */
    public Color getColor(int aIndex) {
        return COLORS[aIndex];
    }

    /**
     * @return how many users the clock face offers (the first ones), MAX_USERS by default
     */
    public int getUserCount() {
        return itsExtension.containsKey(KEY_USER_COUNT) ? itsExtension.getInt(KEY_USER_COUNT) : MAX_USERS;
    }

    public void setUserCount(int aCount) {
        itsExtension.putInt(KEY_USER_COUNT, aCount);
    }

    /**
     * @return the votes each user has in a new voting
     */
    public int getVotesPerUser() {
        return itsExtension.containsKey(KEY_VOTES_PER_USER) ? itsExtension.getInt(KEY_VOTES_PER_USER)
                : DEFAULT_VOTES_PER_USER;
    }

    public void setVotesPerUser(int aVotes) {
        itsExtension.putInt(KEY_VOTES_PER_USER, aVotes);
    }

    /**
     * @return the votes the user has left in the current voting; a voting nobody voted in yet
     *         gives the votes per user
     */
    public int getQuota(int aIndex) {
        String key = getUser(aIndex) + "#" + RatingInfo.currentVotingIndex;
        return itsExtension.containsKey(key) ? itsExtension.getInt(key) : getVotesPerUser();
    }

    /**
     * Sets the votes the user has left in the current voting.
     */
    public void setQuota(int aIndex, int aQuota) {
        itsExtension.putInt(getUser(aIndex) + "#" + RatingInfo.currentVotingIndex, aQuota);
    }

    /**
     * Gives every user of the model the votes per user in the current voting, which has just been
     * made.
     */
    public void setQuotaForNewVoting(Model aModel) {
        ClockFaceManager manager = getInstance(aModel);
        // Covers all MAX_USERS places, not only the user count, so users added later in this
        // voting also start with the full votes.
        for (int i = 0; i < MAX_USERS; i++) {
            manager.setQuota(i, manager.getVotesPerUser());
        }
    }
}

// Stand-in for Minecraft's Score.
package net.minecraft.world.scores;

public class Score {
    public int score;

    public int m_83400_() { return score; }
    public void m_83402_(int score) { this.score = score; }
}

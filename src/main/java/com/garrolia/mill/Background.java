/*
 * Draws the full-screen background, a nine-frame "thinking" animation and three buttons, each as
 * one textured quad. Every draw method rebuilds its vertex and texture-coordinate buffers from an
 * Objects instance made in the constructor. It then binds one entry of the shared texture array,
 * sets the colour and draws a four-vertex triangle strip. The animation frame counter and its
 * timestamp persist between calls, so the frame advances at most once per 100 ms however often the
 * renderer draws.
 */
package com.garrolia.mill;

import android.content.Context;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * Draws the background, the "thinking" animation and the on-screen buttons as textured quads.
 * Every draw call rebuilds its buffers from the current Objects arrays. setTextures must be called
 * first, because all draws index into that array.
 */
public class Background {
    /**
     * The constructor casts the given context to MillActivity, so it must be given that activity
     * or the cast throws.
     */
    private MillActivity mainActivity = null;

    private FloatBuffer thinkSquere;
    private FloatBuffer thinkSquereTexyture;

    private FloatBuffer backButtonSquere;
    private FloatBuffer backButtonTexyture;

    private FloatBuffer plusButtonSquere;
    private FloatBuffer plusButtonTexyture;

    private FloatBuffer minusButtonSquere;
    private FloatBuffer minusButtonTexyture;

    private FloatBuffer beckgroundSquere;
    private FloatBuffer beckgroundTexture;
    private FloatBuffer finalSquere;
    private FloatBuffer finalSquereTexyture;

    private Context context;
    private Objects objects;

    private int[]   textures;

    /**
     * texAnimId is the texture index of the current animation frame. It stays at its default 0
     * until the first frame change.
     */
    private int texAnimId;
    /**
     * ilerazy is the frame counter and cycles through 0..8.
     */
    private int ilerazy;
    private long timestamp;
    /**
     * buttonAlfa is the alpha used only when drawing the back button.
     */
    private float buttonAlfa=1;
    private boolean clicked=false;

    Background(Context context) {
        this.context = context;
        mainActivity = (MillActivity) context;
        objects = new Objects(context);

        ilerazy = 0;
        timestamp = System.currentTimeMillis();
    }

    /**
     * The quad and texture-coordinate buffers are rebuilt on every call, and the frame changes
     * only when more than 100 ms have passed since the last change.
     */
    public void thinkAnimation(GL11 gl){
        thinkSquere = Objects.makeFloatBuffer(objects.animationThinkSscreen);
        thinkSquereTexyture = Objects.makeFloatBuffer(objects.matrixTexture);

        if(System.currentTimeMillis() - timestamp>100){
            // Each counter value n selects texture n+6, so the animation uses textures 6..14. For
            // example, ilerazy 8 selects texture 14, and the counter then wraps to (8+1)%9 = 0.
            switch(ilerazy){
                case 0: texAnimId=6; break;
                case 1: texAnimId=7; break;
                case 2: texAnimId=8; break;
                case 3: texAnimId=9; break;
                case 4: texAnimId=10; break;
                case 5: texAnimId=11; break;
                case 6: texAnimId=12; break;
                case 7: texAnimId=13; break;
                case 8: texAnimId=14; break;
            }
            ilerazy= (ilerazy+1)%9;
            timestamp = System.currentTimeMillis();
        }

        // textures must already be set by setTextures, or this throws a NullPointerException.
        gl.glBindTexture(GL11.GL_TEXTURE_2D, textures[texAnimId]);
        gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, thinkSquereTexyture);
        gl.glVertexPointer(3, GL11.GL_FLOAT, 0, thinkSquere);
        gl.glColor4f(1f, 1f, 1f, 1f);

        gl.glPushMatrix();
        //Rysowanie schematu względem obiektu
        gl.glDrawArrays(gl.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }

    public void setTextures(int[] textures){
        this.textures=textures;
    }

    public void backButtonClicked(boolean click){
        clicked=click;
    }

    public void setBackButtonAlfa(float a){
        buttonAlfa =a;
    }

    /**
     * The back button uses texture 15 normally and texture 16 while the clicked flag is set, and
     * it is tinted with buttonAlfa so it can fade.
     */
    public void backButton(GL11 gl){
        backButtonSquere = Objects.makeFloatBuffer(objects.backButtonField.pozycjaTab);
        backButtonTexyture = Objects.makeFloatBuffer(objects.matrixTexture);

        if(!clicked)
            gl.glBindTexture(GL11.GL_TEXTURE_2D, textures[15]);
        else
            gl.glBindTexture(GL11.GL_TEXTURE_2D, textures[16]);

        gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, backButtonTexyture);
        gl.glVertexPointer(3, GL11.GL_FLOAT, 0, backButtonSquere );
        gl.glColor4f(1f, 1f, 1f, buttonAlfa);
        gl.glPushMatrix();
        //Rysowanie schematu względem obiektu
        gl.glDrawArrays(gl.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }
    /**
     * Binds texture 16, the same texture as the clicked back button, and draws at full opacity.
     */
    public void plusButton(GL11 gl){
        plusButtonSquere = Objects.makeFloatBuffer(objects.minusButtonField.pozycjaTab);
        plusButtonTexyture = Objects.makeFloatBuffer(objects.matrixTexture);

        gl.glBindTexture(GL11.GL_TEXTURE_2D, textures[16]);
        gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, plusButtonTexyture);
        gl.glVertexPointer(3, GL11.GL_FLOAT, 0, plusButtonSquere );
        gl.glColor4f(1f, 1f, 1f, 1f);
        gl.glPushMatrix();
        //Rysowanie schematu względem obiektu
        gl.glDrawArrays(gl.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }
    /**
     * Texture 17 is the highest index any draw uses, so the array needs at least 18 entries,
     * matching NUMBER_OF_TEXTURES.
     */
    public void minusButton(GL11 gl){
        minusButtonSquere = Objects.makeFloatBuffer(objects.plusButtonField.pozycjaTab);
        minusButtonTexyture = Objects.makeFloatBuffer(objects.matrixTexture);

        gl.glBindTexture(GL11.GL_TEXTURE_2D, textures[17]);
        gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, minusButtonTexyture);
        gl.glVertexPointer(3, GL11.GL_FLOAT, 0, minusButtonSquere);
        gl.glColor4f(1f, 1f, 1f, 1f);
        gl.glPushMatrix();
        //Rysowanie schematu względem obiektu
        gl.glDrawArrays(gl.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }

    /**
     * Texture 0 is stretched over the backgroundSquere quad. Unlike the other draws, no matrix
     * push or pop is done, since nothing here changes the matrix.
     */
    public void drawBackground(GL11 gl){
        beckgroundSquere = Objects.makeFloatBuffer(objects.backgroundSquere);
        beckgroundTexture = Objects.makeFloatBuffer(objects.matrixTexture);

        gl.glBindTexture(GL11.GL_TEXTURE_2D, textures[0]);
        gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, beckgroundTexture);
        gl.glVertexPointer(3, GL11.GL_FLOAT, 0, beckgroundSquere);
        gl.glColor4f(1f, 1f, 1f, 1f);
        //Rysowanie schematu względem obiektu
        gl.glDrawArrays(gl.GL_TRIANGLE_STRIP, 0, 4);
    }

}

/*
 * Runs the shop screen. show() sizes every row from the screen dimensions, loads the shared atlas,
 * and builds two pages in a MoveFrameFactory: the first holds the bars with ids 1 and 2 plus a
 * one-line note, and the second holds the bars with ids 3 to 6. Each inner PropBar draws a framed
 * row with an icon, a count, a price and a buy button, and a click on that button hands the bar's
 * id and count to game.sdk.buy. buySucess adds a bought count to the PropSave total and, for id 1,
 * locks that bar's button in its clicked look. The back key returns to the start screen.
 */
package com.galnera.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import solomon.common.MoveFrame;
import solomon.common.MoveFrameFactory;
import solomon.common.ScreenSet;
import solomon.common.ScreenSet.Obj;

public class ShopFrame implements Screen {
	Colorful game;
	
	PropSave save;
	
	Stage stage;
	Image background;
	TextureAtlas atlas;
	PropBar prop1;
	PropBar prop2;
	PropBar prop3;
	PropBar prop4;
	PropBar prop5;
	Image prop5InfoBackground;
	Label prop5Info;
	PropBar prop6;
	
	Obj backgroundObj;
	ScreenSet.Obj moveObj;
	Obj propObj1;
	Obj propObj2;
	Obj propObj3;
	Obj propObj4;
	Obj propObj5;
	Obj propObj6;
	Obj prop5InfoObj;
	MoveFrameFactory move;
	
	BitmapFont font;
	boolean isBackPressed=false;
	
	public ShopFrame(Colorful colorful) {
		this.game=colorful;
	}

	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();
		// The flag is set the first frame the back key is seen held, so shopToStart is requested
		// once rather than on every frame while the key stays down.
		if (!isBackPressed && Gdx.input.isKeyPressed(Keys.BACK)) {
			game.shopToStart();
			isBackPressed=true;
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		// calculatePosition has to run first, because createInfo reads prop5InfoObj.height for its
		// font size and every PropBar is built on the Obj rectangles it creates. The atlas must
		// also be loaded before createInfo and the PropBar constructors, which look up regions in
		// it.
		calculatePosition();
		save=new PropSave();
		
		atlas=new TextureAtlas(Gdx.files.internal("picture/pack.atlas"));
		background=new Image(atlas.findRegion("background"));
		backgroundObj.set(background);

		stage=new Stage();
		
		stage.addActor(background);
		
		move=new MoveFrameFactory(stage, moveObj);
		
		// Page one reuses the slots of rows 3, 2 and 1 from calculatePosition for the id 1 bar,
		// the note and the id 2 bar.
		MoveFrame frame=new MoveFrame(stage, moveObj);
		createInfo();
		
		prop5=new PropBar(propObj5, 5, 0.1f,1);
		prop5.addToMoveFrame(frame);
		prop6=new PropBar(propObj6, 1, 1.0f,2);
		prop6.addToMoveFrame(frame);
		// When PropSave already records the starter purchase, clear() strips the id 1 button's
		// listeners, so clicking it no longer starts a purchase, and it is drawn in the checked
		// style for good.
		if (save.getRookie()){
			prop5.buy.clear();
			prop5.buy.getStyle().checked=new TextureRegionDrawable(atlas.findRegion("buy_clicked"));
			prop5.buy.setChecked(true);
		}
		frame.addActor(prop5InfoBackground, prop5InfoObj, false);
		frame.addActor(prop5Info, prop5InfoObj, false);
		frame.finish();
		move.addFrame(frame);
		
		
		// Page two holds the four remaining bars, with ids 6 down to 3 placed on rows 1 to 4.
		frame=new MoveFrame(stage, moveObj);
		prop1=new PropBar(propObj1, 60, 20.0f,6);
		prop2=new PropBar(propObj2, 15, 6.0f,5);
		prop3=new PropBar(propObj3, 8, 4.0f,4);
		prop4=new PropBar(propObj4, 3, 2.0f,3);
		prop1.addToMoveFrame(frame);
		prop2.addToMoveFrame(frame);
		prop3.addToMoveFrame(frame);
		prop4.addToMoveFrame(frame);
		frame.finish();
		move.addFrame(frame);
		
		move.finish();
		
		Gdx.input.setInputProcessor(stage);
	}

	/**
	 * Reassigns the stage as input processor without rebuilding anything, unlike show().
	 */
	public void hasFocus() {
		Gdx.input.setInputProcessor(stage);
	}
	
	/**
	 * Adds num to the saved find count, so the stored total grows with each purchase. For id 1,
	 * which only the prop5 bar is built with, it also records the starter purchase in PropSave and
	 * locks the button the same way show() does.
	 */
	public void buySucess(int id,int num) {
		save.saveFindNums(save.getFindNums()+num);
		if (id==1) {
			save.hasRookie();
			prop5.buy.clear();
			prop5.buy.getStyle().checked=new TextureRegionDrawable(atlas.findRegion("buy_clicked"));
			prop5.buy.setChecked(true);
		}
	}

	/**
	 * All rectangles are in screen pixels from ScreenSet. Example with a screen 1000 pixels high:
	 * the scroll area is 980 high at y 20, so it reaches the top edge, and rows are 137 high with
	 * 50 passed as the gap, with the first row at y 120.
	 */
	public void calculatePosition() {
		backgroundObj=new Obj();
		ScreenSet.setFullScreen(backgroundObj);
		
		moveObj=new ScreenSet.Obj();
		moveObj.width=ScreenSet.getScreenWidth();
		moveObj.height=(int)(ScreenSet.getScreenHeight()*0.98f);
		moveObj.x=0;
		moveObj.y=ScreenSet.getScreenHeight()-moveObj.height;
		
		int propBetween=(int)(ScreenSet.getScreenHeight()*0.05f);
		int propHeight=(int)(ScreenSet.getScreenHeight()*0.1375f);
		int propWidth=(int)(ScreenSet.getScreenWidth()*0.8f);
		
		propObj1=new Obj(propWidth, propHeight);
		ScreenSet.setCenterOfHorizonta(propObj1);
		propObj1.y=(int)(ScreenSet.getScreenHeight()*0.12f);
		
		propObj2=new Obj(propWidth, propHeight);
		ScreenSet.setCenterOfHorizonta(propObj2);
		// Each setUpTo reads the row before it, so these rows must be computed in this order.
		ScreenSet.setUpTo(propObj2, propObj1, propBetween);
		
		propObj3=new Obj(propWidth,propHeight);
		ScreenSet.setCenterOfHorizonta(propObj3);
		ScreenSet.setUpTo(propObj3, propObj2, propBetween);
		
		propObj4=new Obj(propWidth,propHeight);
		ScreenSet.setCenterOfHorizonta(propObj4);
		ScreenSet.setUpTo(propObj4, propObj3, propBetween);

		// These copy the values of rows 3, 2 and 1 only after those are final, so page one's items
		// occupy the same screen slots as page two's rows.
		propObj5=new Obj(propObj3.x,propObj3.y,propObj3.width,propObj3.height);
		prop5InfoObj=new Obj(propObj2.x, propObj2.y, propObj2.width, propObj2.height);
		propObj6=new Obj(propObj1.x,propObj1.y,propObj1.width,propObj1.height);
	}
	
	public void createInfo() {
		FreeTypeFontGenerator generator=new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter=new FreeTypeFontGenerator.FreeTypeFontParameter();
		// Only these glyphs are generated, so the label text below must use no other character,
		// and changing one requires changing the other.
		parameter.characters="新手礼包，只可以购买一次哦！";
		parameter.flip=false;
		// This is integer division, so a 137-pixel slot gives size 27.
		parameter.size=prop5InfoObj.height/5;
		FreeTypeBitmapFontData fontData=generator.generateData(parameter);
		font=new BitmapFont(fontData, fontData.regions, false);
		// The generator is only needed to build the glyph data. The BitmapFont kept in font owns
		// the result and is freed in dispose().
		generator.dispose();
		prop5Info=new Label("新手礼包，只可以购买一次哦！", new LabelStyle(font, Color.WHITE));
		prop5InfoBackground=new Image(atlas.findRegion("shop_frame"));
		prop5Info.setAlignment(Align.center);
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		game.stopMusic();
	}

	@Override
	public void resume() {
		game.resumeMusic();
	}

	@Override
	public void dispose() {
		// Only the background is cleared here, and each PropBar frees its own font. The atlas is
		// disposed after everything that draws from it, and the stage goes last.
		background.clear();
		move.dispose();
		prop1.dispose();
		prop2.dispose();
		prop3.dispose();
		prop4.dispose();
		prop5.dispose();
		prop6.dispose();
		font.dispose();
		atlas.dispose();
		stage.dispose();
	}
	
	/**
	 * Builds one shop row. As an inner class it reads the screen's atlas and game, so it can only
	 * be built after show() has loaded the atlas.
	 */
	public class PropBar{
		Obj obj,findObj,numObj,priceObj,buyObj;
		Image background, find;
		int propNum;
		float propPrice;
		BitmapFont font;
		Label num,price;
		Button buy;

		public PropBar(Obj obj,int num,float price,final int id) {
			this.obj=obj;
			propNum=num;
			propPrice=price;
			
			// This calls PropBar's own calculatePosition, which hides the screen's method of the
			// same name.
			calculatePosition();
			background=new Image(atlas.findRegion("shop_frame"));
			find=new Image(atlas.findRegion("find"));
			
			FreeTypeFontGenerator generator=new FreeTypeFontGenerator(Gdx.files.internal("font/ziti.ttf"));
			FreeTypeFontGenerator.FreeTypeFontParameter parameter=new FreeTypeFontGenerator.FreeTypeFontParameter();
			// Holds every glyph the count and price labels can show, for example x60 or the yuan
			// sign with 0.1; any other character won't render.
			parameter.characters="￥元x0123456789.";
			parameter.flip=false;
			parameter.size=obj.height/4;
			FreeTypeBitmapFontData fontData=generator.generateData(parameter);
			font=new BitmapFont(fontData, fontData.regions, false);
			generator.dispose();

			this.num=new Label("x"+String.valueOf(propNum), new LabelStyle(font, Color.WHITE));
			// whole prices are shown without a decimal part
			String s=(int)(propPrice*10)%10==0?String.valueOf((int)propPrice):String.valueOf(propPrice);
			// Traced: 20.0 gives (int)200 % 10 = 0 and shows 20, while 0.1 gives (int)1.0000000149
			// = 1 and shows 0.1.
			this.price=new Label("￥"+s, new LabelStyle(font, Color.WHITE));
			this.num.setAlignment(Align.center);
			this.price.setAlignment(Align.center);
			
			if (id==1)
				buy= new Button(new TextureRegionDrawable(atlas.findRegion("buy")), 
						new TextureRegionDrawable(atlas.findRegion("buy_clicked")));
			else buy= new Button(new TextureRegionDrawable(atlas.findRegion("buy")), 
					new TextureRegionDrawable(atlas.findRegion("buy_clicked")));
			buy.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x,
						float y, int pointer, int button) {
					// The sound plays on press. Calling super keeps ClickListener's press
					// tracking, so clicked still fires on release over the button.
					game.playButSound();
					return super.touchDown(event, x, y, pointer, button);
				}
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.sdk.buy(id, propNum, ShopFrame.this);
				}
			});
		}
		
		/**
		 * Child rectangles are worked out relative to the bar, then shifted by the bar's x and y
		 * at the end. Example, bar 800 by 137: the icon is 82 square at x 53, y 27, and the button
		 * is 54 high and 138 wide at x 622, y 41. Count and price split the 487-pixel gap into two
		 * 243-wide columns at x 135 and 378, each the bar's full height.
		 */
		public void calculatePosition() {
			findObj=new Obj();
			findObj.height=(int)(obj.height*0.6f);
			findObj.width=findObj.height;
			findObj.x=obj.width/15;
			findObj.y=(obj.height-findObj.height)/2;
			
			buyObj=new Obj();
			buyObj.height=(int)(obj.height*0.4f);
			buyObj.width=(int)(buyObj.height*2.56f);
			buyObj.x=obj.width-obj.width/20-buyObj.width;
			buyObj.y=(obj.height-buyObj.height)/2;
			
			int width=(buyObj.x-findObj.x-findObj.width)/2;
			int height=obj.height;
			numObj=new Obj(width, height);
			numObj.x=findObj.x+findObj.width;
			numObj.y=0;
			
			priceObj=new Obj(width, height);
			priceObj.x=numObj.x+numObj.width;
			priceObj.y=0;
			
			findObj.x+=obj.x;
			findObj.y+=obj.y;
			buyObj.x+=obj.x;
			buyObj.y+=obj.y;
			numObj.x+=obj.x;
			numObj.y+=obj.y;
			priceObj.x+=obj.x;
			priceObj.y+=obj.y;
		}
		
		public void addToMoveFrame(MoveFrame move) {
			move.addActor(background, obj, false);
			move.addActor(find, findObj, false);
			move.addActor(num, numObj, false);
			move.addActor(price, priceObj, false);
			move.addActor(buy, buyObj, true);
		}
		
		public void dispose() {
			// Each bar generated its own font sized to its height, so each frees it here.
			font.dispose();
		}
	}

}

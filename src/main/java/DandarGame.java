/**
 * Runs a virtual-pet fighting game: integer stats for health, psyche, money and smight points are
 * raised and drained as the player moves the hero between scenes, until he dies or beats the final
 * enemy. Each scene is a static Scene2 whose path is the prefix that onEvent, onEnter, onLeave and
 * tick test with startsWith to pick their branch. setCanvas resets the stats, configures every
 * scene's index, info and actions, and starts mainScene. onEvent checks prices and switches
 * scenes, onEnter usually charges costs and rolls random outcomes, tick applies per-tick effects
 * and chooses the mood scene, and onExit/onRestore persist the stats through AppStorage.
 */
public class DandarGame extends GameScreen{

	/**
	 * Passed to setHelpText in setCanvas; onEnter and onLeave of the three intro parts log the
	 * same sentences piece by piece.
	 */
	public String introText= "Terrible fate threatens Dandar planet. Horrible Klingon Rabbit is coming towards it. One of the Dandarians must face him or the entire planet will be destroyed... 'Volunteer heroes, please come to our aid! Save your planet! Pleeaase!!' Unfortunately, the only hero available is Bubu - professional looser and local idiot. You must train him for a real hero."; 

	/**
	 * Clamped to 0..1000000 at the start of every tick. Below 500000 the mood check picks the sick
	 * scene and training is refused, and 0 or less in the main scene leads to deadScene.
	 */
	private  int health;
	/**
	 * Clamped to 0..1000000 each tick. The mood check reads it in bands: below 200000 upset,
	 * 700000..899999 happy, 900000 and up cool.
	 */
	private  int psyche;
	/**
	 * Checked against each price in onEvent but charged in onEnter for every purchase except the
	 * hottie party, which onEvent charges itself. Clamped to 0..1000000 each tick.
	 */
	private  int money;
	/**
	 * Grows through training, parties and won fights. It is the multiplier in every winChance
	 * formula, so it is the main way to raise fight odds.
	 */
	private  int smightPoints;
	/**
	 * Highest fightLevel won so far (0 before any win). It raises the training and bar-fight gains
	 * and shrinks rewards for lower-level wins.
	 */
	private	 int bestLevel;
	/**
	 * Number of wins at bestLevel since that level was first reached; it divides the reward, so
	 * repeating the top fight pays less each time.
	 */
	private int bestLevelWins;	
	/**
	 * Random roll made in onEnter of a branching scene and read by tick in the following scene to
	 * pick the next one. -1 means no roll yet.
	 */
	private  int choice;
	/**
	 * Set to 1..5 when a fight scene is entered; it scales the per-tick health drain during combat
	 * and the reward on victory.
	 */
	private  int fightLevel;
	/**
	 * Roll result stored in walka3 onEnter; tick in the same scene treats a negative value as
	 * defeat and zero or more as victory.
	 */
	private  int combatResult;
	/**
	 * Computed on entering a fight and used both in the logged odds text and in the combat roll.
	 * It can be negative or far above 100.
	 */
	private  int winChance;
	private  int reward;
	/**
	 * Random roll minus health and psyche. A positive value means the paid hottie party does not
	 * happen.
	 */
	private  int luckDiff;
	/**
	 * Health taken away in walka_porazka onEnter when a fight is lost.
	 */
	private  int defeatCost;
	/**
	 * Random within a per-enemy range, or fixed at 500 for the rabbit. It divides winChance and
	 * sets the smight gain on victory (enemyStrength/4).
	 */
	private  int enemyStrength;
	/**
	 * Countdown decremented once per tick only while a c/glowny/ scene is current. From 4400 it
	 * crosses 11 multiples of 400, and reaching 0 sends the hero to the rabbit fight.
	 */
	private  int lightYears;
	/**
	 * Temporary holder for the latest smight gain, reused by several scenes before it is added to
	 * smightPoints and logged.
	 */
	private  int shmightGain;
	/**
	 * Upper bound of the per-tick random roll that makes the hero ask to play; a roll of exactly 1
	 * triggers the request. Larger values make requests rarer, so parties add to it while fights
	 * and the playful scenes reduce it.
	 */
	private  int partyTimer;
	/**
	 * Same mechanism as partyTimer for food requests. Meals and refusals add to it, and fights,
	 * training and the jacket reduce it.
	 */
	private  int foodTimer;

// INTRO
	private static Scene2 introScene= new Scene2("intro/");
	/**
	 * Each intro part chains to the next through addSlot in onEnter. The "intro/" prefix shared by
	 * all parts is what hides the top menus for the whole intro.
	 */
	private static Scene2 introPart1= new Scene2("intro/1/");
	private static Scene2 introPart2= new Scene2("intro/2/");
	private static Scene2 introPart3= new Scene2("intro/3/");
//MAIN MENU  
	private static Scene2 cityScene= new Scene2("c/");
	private static Scene2 mainScene= new Scene2("c/glowny/");
 
	/**
	 * The mood scenes sit under "c/glowny/", so the main-scene checks in tick, including the
	 * light-year countdown and the mood choice, run in all of them.
	 */
	private static Scene2 sickState= new Scene2("c/glowny/stany_chory/");
	private static Scene2 upsetState= new Scene2("c/glowny/stany_zdenerwowany/");
	private static Scene2 playfulState= new Scene2("c/glowny/sklonny_do_zabawy/");
	/**
	 * Normal, happy and cool sit under the playful path, so the per-tick play and food request
	 * rolls apply to them but not to the sick or upset scenes.
	 */
	private static Scene2 normalState= new Scene2("c/glowny/sklonny_do_zabawy/stany_normalny/");
	private static Scene2 happyState= new Scene2("c/glowny/sklonny_do_zabawy/stany_zadowolony/");
	private static Scene2 coolState= new Scene2("c/glowny/sklonny_do_zabawy/stany_wyluzowany/");
	/**
	 * Hungry and play paths begin with "c/" but not "c/glowny/", so the shop block of onEvent
	 * handles their food and party actions, while the mood check and countdown in tick pause.
	 */
	private static Scene2 hungryScene= new Scene2("c/chcejesc/");
	private static Scene2 playScene= new Scene2("c/chcezabawy/");
	/**
	 * Dead and victory scenes end the game: onEnter clears the save, and tick disables messages
	 * while either is current.
	 */
	private static Scene2 deadScene= new Scene2("stany_martwy/");
	private static Scene2 victoryScene= new Scene2("stany_zwyciestwo/");

//PARTIES
	
	private static Scene2 hottieParty= new Scene2("imprezki_laseczka/");
	/**
	 * The trailing slash in each path keeps prefix tests apart: "imprezki_laseczka2/" does not
	 * start with "imprezki_laseczka/", so the branches of a chain never match each other.
	 */
	private static Scene2 hottieParty2= new Scene2("imprezki_laseczka2/");
	private static Scene2 hottieParty3= new Scene2("imprezki_laseczka3/");
	private static Scene2 ecstaticState= new Scene2("stany_rozanielony/");

	/**
	 * Smoking and buddies parties run two scenes each. The second buddies scene rolls into an
	 * optional bar fight.
	 */
	private static Scene2 smokingParty= new Scene2("imprezki_jaranie/");
	private static Scene2 smokingParty2= new Scene2("imprezki_jaranie2/");
	private static Scene2 buddiesParty= new Scene2("imprezki_funfle/");
	private static Scene2 buddiesParty2= new Scene2("imprezki_funfle2/");
	private static Scene2 barFight= new Scene2("burda/");

//FOOD
	private static Scene2 bubblerFood= new Scene2("jedzenie_bulgator/");
	/**
	 * The second bubbler and gelonade scenes decide, from the roll made in the first scene,
	 * between returning to mainScene and poisonedState.
	 */
	private static Scene2 bubblerFood2= new Scene2("jedzenie_bulgator2/");
	private static Scene2 waterFood= new Scene2("jedzenie_foda/");
	private static Scene2 gelonadeFood= new Scene2("jedzenie_zeloniada/");
	private static Scene2 gelonadeFood2= new Scene2("jedzenie_zeloniada2/");
	private static Scene2 poisonedState= new Scene2("stany_zatruty/");
	
//MEDICAL CARE
	private static Scene2 straitJacketState= new Scene2("stany_kaftan/");
	/**
	 * Medical scenes charge their price on entry and then add health or psyche on every tick while
	 * current.
	 */
	private static Scene2 eardocCare= new Scene2("leczenie_laryngolog/");
	private static Scene2 eyedocCare= new Scene2("leczenie_okulista/");
	private static Scene2 drNoCare= new Scene2("leczenie_doktorpiotr/");

// BATTLE
	private static Scene2 trainingFight= new Scene2("walka_trening/");
	/**
	 * The four menu fights are entered from the shop block; the rabbit fight is entered only from
	 * the mood check when lightYears reaches 0.
	 */
	private static Scene2 leimDuckFight= new Scene2("walka_balbinka/");
	private static Scene2 thrasheaterFight= new Scene2("walka_smieciojadek/");
	private static Scene2 psychotecFight= new Scene2("walka_psychotek/");
	private static Scene2 freakachooFight= new Scene2("walka_frikaczu/");
	private static Scene2 rabbitFight= new Scene2("walka_krolik/");
	/**
	 * Shared by every fight: combatMove drains health per tick, then combatRoll rolls the result
	 * from winChance.
	 */
	private static Scene2 combatMove= new Scene2("walka2/");
	private static Scene2 combatRoll= new Scene2("walka3/");

	/**
	 * defeatState applies the loss and decides between death and defeatState2, which returns to
	 * mainScene.
	 */
	private static Scene2 defeatState= new Scene2("walka_porazka/");
	private static Scene2 defeatState2= new Scene2("walka_porazka2/");
	
	private static Scene2 victoryFightState= new Scene2("walka_zwyciestwo/");

// ROCKET

	private static Scene2 rocketScene= new Scene2("rakieta/");
	
	



/**
 * Attaches the canvas, then resets every stat to its starting value, configures all scenes and
 * starts mainScene. The Scene2 objects are static, so this configuration is shared by every
 * instance of the class.
 */
public void setCanvas(PuppetCanvas canvas)
{
    super.setCanvas(canvas);

      // setStatus receives the values held before the reset below.
      setStatus(psyche, money, health, smightPoints);

 	  setHelpText(introText);
 	
 	  // These starting values are also the defaults onRestore uses when a key is missing.
 	  health=     600000;
 	  psyche=     600000;
 	  money=        200;
 	  smightPoints= 0;
 	  bestLevel=    0;
 	  bestLevelWins=  0;
 	  // -1 marks per-fight and per-roll values that have not been set yet.
 	  choice= 		-1;
 	  fightLevel=	-1;
      combatResult=   -1;
      winChance=	-1;
      reward=	    -1;
      luckDiff=	    -1;
      defeatCost= -1;
      enemyStrength=-1;
      lightYears= 4400;
      shmightGain=  0;
      
      // With partyTimer 15000 a play request comes about once in 15000 ticks at first. The timer
      // shrinks by 10 each playful tick while it is above 20.
      partyTimer= 	15000;
      foodTimer= 	10000;
 // INTRO
 	 introScene.index= 22;
 	 // Index values select whatever Scene2 associates with them; info is the text shown for the
 	 // scene.
 	 introPart1.index= 22; 
 	 introPart1.info= "Press OK to continue"; 

      introPart2.index= 18; 
      introPart2.info= "Press OK to continue"; 

      introPart3.index= 18; 
      introPart3.info= "Press OK to continue"; 
//MAIN MENU  
      cityScene.index= 12;
      mainScene.index= 12;
      mainScene.info= "Bubu feels good.";

      // Action names match the menu ids created in onMenu, and onEvent dispatches on them.
      sickState.index= 9; 
      sickState.info=  "Bubu is sick. You must cure him, or else he will die!";
      sickState.addAction(new Action("imprezki"));
      sickState.addAction(new Action("jedzenie"));
      sickState.addAction(new Action("leczenie"));
      sickState.addAction(new Action("walka"));
      upsetState.index= 15; 
      upsetState.info= "Bubu is upset. He's getting a neurosis. His health goes down.";
      upsetState.addAction(new Action("imprezki"));
      upsetState.addAction(new Action("jedzenie"));
      upsetState.addAction(new Action("leczenie"));
      upsetState.addAction(new Action("walka"));
      playfulState.index= 12;
      normalState.index= 12;
      normalState.info= "Maintain Bubu's health and psyche above critical level. He will fight worse, if he is sad or sick.";
      normalState.addAction(new Action("imprezki"));
      normalState.addAction(new Action("jedzenie"));
      normalState.addAction(new Action("leczenie"));
      normalState.addAction(new Action("walka"));
      happyState.index= 12;
      happyState.info= "Bubu is happy";
      happyState.addAction(new Action("imprezki"));
      happyState.addAction(new Action("jedzenie"));
      happyState.addAction(new Action("leczenie"));
      happyState.addAction(new Action("walka"));
      coolState.index= 14;
      coolState.info= "Bubu is so cool...";
      coolState.addAction(new Action("imprezki"));
      coolState.addAction(new Action("jedzenie")); 
      coolState.addAction(new Action("leczenie"));
      coolState.addAction(new Action("walka"));
      // The hungry scene offers only food or refusal, and the play scene only parties or refusal;
      // refusing costs psyche.
      hungryScene.index= 12;
      hungryScene.info= "Bubu is hungry and wants food. You can refuse his wish.";
      hungryScene.addAction(new Action("jedzenie"));
      hungryScene.addAction(new Action("odrzuc"));
      playScene.index= 12; 
      playScene.info= "Bubu wants to play. Throw a party for him. You can refuse his wish";
      playScene.addAction(new Action("imprezki"));
      playScene.addAction(new Action("odrzuc"));
      deadScene.index= 11; 
      deadScene.info= "You brought Bubu's life to miserable end.";
      // Only the dead and victory scenes set hasMenu.
      deadScene.hasMenu= true;
      victoryScene.index= 18; 
      victoryScene.info= "Bubu defeated Klingon Rabbit!";
      victoryScene.hasMenu= true;
//PARTIES
      hottieParty.index= 8; 
      hottieParty.info= "Censored.";
      hottieParty2.index= 17; 
      hottieParty2.info= "Censored...";
      hottieParty3.index= 17; 
      hottieParty3.info= "Censored";
      ecstaticState.index= 13; 
      ecstaticState.info= "Happy";
      smokingParty.index= 7; 
      smokingParty.info= "Bubu is smokin' weed. He has that unearthly look on his face...";
      smokingParty2.index= 14; 
      smokingParty2.info= "Bubu is getting high...";
      buddiesParty.index= 6; 
      buddiesParty.info= "Buddies";
      buddiesParty2.index= 6; 
      buddiesParty2.info= "Buddies";
      barFight.index= 17; 
      barFight.info= "Drunken Bubu during bar fight";
      bubblerFood.index= 0; 
      bubblerFood.info= "Bubu and a bubbler";
      bubblerFood2.index= 0; 
      bubblerFood2.info= "Bubbler";
      waterFood.index= 1; 
      waterFood.info= "Water";
      gelonadeFood.index= 2; 
      gelonadeFood.info= "Gelonade";
      gelonadeFood2.index= 2; 
      gelonadeFood2.info= "Gelonade";
      poisonedState.index= 9; 
      poisonedState.info= "Bubu is sick";
      straitJacketState.index= 10; 
      straitJacketState.info= "Bubu in strait jacket can only squeal. How could you be such a mean earthly pig!";
      // The jacket scene's only action takes the jacket off, which leads onEvent back to mainScene
      // and onLeave to show the hidden menu items again.
      straitJacketState.addAction(new Action("zdejmij_kaftan"));
      eardocCare.index= 3; 
      eardocCare.info= "Bubu and the eardoc.";
      eyedocCare.index= 4; 
      eyedocCare.info= "Bubu and the eyedoc";
      drNoCare.index= 5; 
      drNoCare.info= "Bubu and dr No";
      trainingFight.index= 23; 
      trainingFight.info= "Training";
      leimDuckFight.index= 19; 
      leimDuckFight.info= "Bubu fights terrible Leim Duck.";
      // Each menu fight offers attack or escape. The rabbit scene gets no actions because onEnter
      // chains it straight into combat.
      leimDuckFight.addAction(new Action("atak"));
      leimDuckFight.addAction(new Action("ucieczka"));
      thrasheaterFight.index= 24; 
      thrasheaterFight.info= "Bubu trashing Trasheater";
      thrasheaterFight.addAction(new Action("atak"));
      thrasheaterFight.addAction(new Action("ucieczka"));
      psychotecFight.index= 25; 
      psychotecFight.info= "Psycho combat with Psychotec";
      psychotecFight.addAction(new Action("atak"));
      psychotecFight.addAction(new Action("ucieczka"));
      freakachooFight.index= 20; 
      freakachooFight.info= "Bubu figths Freakachoo";
      freakachooFight.addAction(new Action("atak"));
      freakachooFight.addAction(new Action("ucieczka"));
      rabbitFight.index= 21; 
      rabbitFight.info= "Bubu fights KLINGON RABBIT. Hooah!";
      combatMove.index= 17; 
      combatMove.info= "Combat in progress";
      combatRoll.index= 17; 
      combatRoll.info= "Combat in progress";
      defeatState.index= 16; 
      defeatState.info= "Bubu was defeated. He is upset";
      defeatState2.index= 16; 
      defeatState2.info= "Bubu has lost";
      victoryFightState.index= 18; 
      victoryFightState.info= "Bubu wins! He is a victor!";
      rocketScene.index= 22; 
      rocketScene.info= "Klingon Rabbit is getting closer...";

	  // mainScene's path "c/glowny/" matches none of the mood branches in onEnter, so the first
	  // tick's mood check chooses the actual state scene.
	  start(mainScene);
   
} 

/**
 * Builds the menu tree whose ids are the action names onEvent tests. The labels show prices, but
 * the amounts charged are set in onEvent and onEnter.
 */
public void onMenu(MenuItem menu)
{
      MenuItem parties= menu.addItem("imprezki","Parties",true);
      parties.addItem("laseczka","Hottie (20)",true);
      parties.addItem("jaranie","Smokin' (5)",true);
      parties.addItem("funfle","Buddies (10)",true);
      MenuItem food= menu.addItem("jedzenie","Food",true);
      food.addItem("bulgator","Bubbler (5)",true);
      food.addItem("foda","Water (1)",true);
      food.addItem("zeloniada","Gelonade (2)",true);
      MenuItem medical= menu.addItem("leczenie","Medical care",true);
      medical.addItem("laryngolog","Eardoc (15)",true);
      medical.addItem("okulista","Eyedoc (10)",true);
      medical.addItem("doktorpiotr","Dr No (30)",true);
      medical.addItem("kaftan","Strait jacket (5)",true);
      MenuItem combat= menu.addItem("walka","Combat",true);
      combat.addItem("trening","Training",true);
      combat.addItem("balbinka","Leim Duck",true);
      combat.addItem("smieciojadek","Thrasheater",true);
      combat.addItem("psychotek","Psychotec",true);
      combat.addItem("frikaczu","Freakachoo",true);
      // These four ids are the single-choice actions attached to the jacket, fight and request
      // scenes in setCanvas.
      menu.addItem("zdejmij_kaftan","Jacket off",false);
      menu.addItem("atak","Attack",false);
      menu.addItem("ucieczka","Escape",false);
      menu.addItem("odrzuc","Refuse wish",false);
	  
}

/**
 * Dispatches an action by the current scene's path prefix and the action's name. Purchases here
 * usually only check money and switch scenes, and the cost is taken by onEnter of the target
 * scene.
 */
public void onEvent(Action action)
{
	
	// This block covers every path under "c/", including the hungry and play scenes, so a food or
	// party picked there is handled here before the request branches below.
	if (current.path.startsWith("c/"))
	{
		
		if (action.name.equals("bulgator")) 
			if (money >= 5) changeLevel(bubblerFood); else 
			if (money < 5)  logText("Poor guy! You can't afford the bubbler. Bubu wants food!");

		if (action.name.equals("foda")) 
			if (money >= 1) changeLevel(waterFood); else 			
			if (money < 1)  logText("You can't afford water. Bubu wants food!");

		if (action.name.equals("zeloniada")) 
			if (money >= 2) changeLevel(gelonadeFood); else 
			if (money < 2)  logText("Poor guy! You can't afford the gelonade. Bubu wants food!");
			
		// The hottie party is the one purchase charged here. The 20 is spent even when the luck
		// check below fails.
		if (action.name.equals("laseczka")) 
		{
	  		if (money >= 20) 
	 			{
	 				money -= 20;
	 				// Example: health 600000 and psyche 600000 sum to 1200000, more than the
	 				// roll's upper bound, so luckDiff is never positive. With both at 300000, any
	 				// roll above 600000 makes it positive.
	 				luckDiff= AppStorage.randomBetween(0,1000000)-health-psyche;
	 				if (luckDiff>0) logText("Bubu is down on his luck with hotties. Maybe you should take him to a doctor?");
	 				// Returning here ends the handler once the party scene is chosen, skipping the
	 				// request branches below.
	 				if (luckDiff<=0) 
	 				{
	 					changeLevel(hottieParty);
	 					return;
	 				}
	 			 }
			 else if (money < 20) logText("Unfortunately, you can't afford a hottie.");
		}
		       
		if (action.name.equals("jaranie")) 
			if (money >= 5) changeLevel(smokingParty); else 
			if (money < 5)  logText("The price for one smoke is 5 dandarbucks. You don't have that much.");
			
		if (action.name.equals("funfle")) 
			if (money >= 10) changeLevel(buddiesParty); else 
			if (money < 10)  logText("You don't have enough money for a party with his buddies.");
			
			// The 10 checked here is what the jacket scene's onEnter charges.
			if (action.name.equals("kaftan")) 
				if (money >= 10) changeLevel(straitJacketState); else  
				if (money < 10)  logText("You can't afford to rent a strait jacket for Bubu.");
		  		
		if (action.name.equals("laryngolog")) 	  
			if (money >= 15) changeLevel(eardocCare); else 
			if (money < 15)  logText("You can't afford a visit to the eardoc.");
	 	  	
			if (action.name.equals("okulista")) 
				if (money >= 10) changeLevel(eyedocCare);else 
				if (money < 10) logText("You can't afford a visit to the eyedoc.");
			
				if (action.name.equals("doktorpiotr")) 
					if (money >= 30) changeLevel(drNoCare); else 
					if (money < 30)  logText("Unfortunately, you can't afford a visit to dr No.");
				
				// Training is gated by health rather than money, using the same 500000 line as the
				// sick state.
				if (action.name.equals("trening")) 
					if (health >= 500000) changeLevel(trainingFight); else 
					if (health < 500000)  logText("Bubu is too weak to train.");
			
		// Menu fights cost nothing to start; this else-chain switches to the chosen enemy's scene.
		if (action.name.equals("balbinka")) 
			changeLevel(leimDuckFight); else 
		
		if (action.name.equals("smieciojadek")) 
			changeLevel(thrasheaterFight); else 
		
		if (action.name.equals("psychotek")) 
			changeLevel(psychotecFight); else
		
		if (action.name.equals("frikaczu")) 
			changeLevel(freakachooFight); else
			if (action.name.equals("intro")) 
				changeLevel(introPart1);

	}
		
		// From here the branches form one else-chain keyed by path, so only the scene that is
		// current at entry is handled.
		if (current.path.startsWith("c/chcejesc/")) 
		{	
				// Refusing food costs 50000 psyche and 100000 health and adds 3000 to foodTimer,
				// so the next food request becomes less likely.
				if (action.name.equals("odrzuc")) 
				{
					logText("But... Bubu is hungry...");
					psyche -= 50000;
					health -= 100000;
					foodTimer+= 3000;
					changeLevel(mainScene);
				}
		} else
		if (current.path.startsWith("c/chcezabawy/")) 
		{
			// Refusing play costs 100000 psyche and adds 5000 to partyTimer.
			if (action.name.equals("odrzuc")) 
			{
				logText("But... Bubu wants to play...");
				psyche -= 100000;
				partyTimer+= 5000;
				changeLevel(mainScene);
			}		  
		} else
		if (current.path.startsWith("stany_martwy/")) 
		{
			// Both end scenes restart the game at the first intro part when the "intro" action
			// arrives.
			if (action.name.equals("intro")) 
				changeLevel(introPart1);		  
		} else
		if (current.path.startsWith("stany_zwyciestwo/")) 
		{
			if (action.name.equals("intro")) 
				changeLevel(introPart1);		  
		} else
		if (current.path.startsWith("stany_kaftan/")) 
		{
				if (action.name.equals("zdejmij_kaftan")) 
					changeLevel(mainScene);
		} else
			
		if (current.path.startsWith("walka_balbinka/")) 
		{
			// Attack goes to the shared combatMove scene; winChance and fightLevel were already
			// set when this fight scene was entered.
			if (action.name.equals("atak")) 
				changeLevel(combatMove); else		
			if (action.name.equals("ucieczka")) 
			{
				logText("You chicken! You are afraid of Leim Duck! What a shame! Bubu loses some psyche.");	
				// Escape penalties differ by enemy: 300000 psyche here and for Thrasheater, 200000
				// for Psychotec, 100000 for Freakachoo.
				psyche-= 300000;
				changeLevel(mainScene);
			}
		} else
			
		if (current.path.startsWith("walka_smieciojadek/"))
		{
				if (action.name.equals("atak")) 
					changeLevel(combatMove); else		
				if (action.name.equals("ucieczka")) 
				{
					logText("Bubu ran away from Thrasheater. Bubu loses some psyche.");
					psyche-= 300000;
					changeLevel(mainScene);
				}
		} else
			
		if (current.path.startsWith("walka_psychotek/"))
		{
				 if (action.name.equals("atak")) 
					 changeLevel(combatMove); else
				 if (action.name.equals("ucieczka")) 
				 {
					 logText("Bubu is sad. Psychotec was so scary!");
					 psyche-= 200000;
					 changeLevel(mainScene);
				 }
		} else
			
		if (current.path.startsWith("walka_frikaczu/")) 
		{
				if (action.name.equals("atak")) 
					changeLevel(combatMove); else
				if (action.name.equals("ucieczka")) 
				{
					logText("Bubu took defensive position. It means he is screaming and running around... ");
					psyche-= 100000;
					changeLevel(mainScene);
				}
		}
}

/**
 * Runs once when a scene becomes current. It charges costs, rolls random outcomes, computes fight
 * odds and chains follow-up scenes through addSlot. Branches are picked by path prefix, as in
 * onEvent.
 */
public void onEnter() 
{
	
      // Not in the else-chain below, so it runs for every intro part in addition to that part's
      // own branch.
      if (current.path.startsWith("intro/"))
      {
		showMessage("Intro", 50, 4, 100);
		hideMenuItem("imprezki");
		hideMenuItem("jedzenie");
		hideMenuItem("leczenie");
		hideMenuItem("walka");
      }
      // Each intro part passes the next one to addSlot, and the last part passes mainScene.
      if (current.path.startsWith("intro/1/")) 
      {
    	  logText("Terrible fate threatens Dandar planet. Horrible Klingon Rabbit is coming towards it.");
    	  addSlot(introPart2, 80, 80, 0);
      } else
      if (current.path.startsWith("intro/2/")) 
    	  addSlot(introPart3, 80, 80, 0); else
      if (current.path.startsWith("intro/3/"))  
      {
    	  	addSlot(mainScene, 2, 2, 0);
      } else
		// MAIN MENU      
		  if (current.path.startsWith("c/glowny/stany_chory/")) {
			      showMessage("Bubu is sick",50,4,130);
			      // Entering the sick scene costs 50000 psyche once, on top of the per-tick drain
			      // in tick.
			      psyche-= 50000;
		  } else
		  if (current.path.startsWith("c/glowny/stany_zdenerwowany/")) {
			  showMessage("Bubu is upset",50,4,130);
		  } else
		  if (current.path.startsWith("c/glowny/sklonny_do_zabawy/stany_normalny/")) {
			showMessage("Bubu is healthy",50,4,100);
		  } else
		  if (current.path.startsWith("c/glowny/sklonny_do_zabawy/stany_zadowolony/")) {
			showMessage("Bubu is happy",50,4,130);
		  } else
		  if (current.path.startsWith("c/glowny/sklonny_do_zabawy/stany_wyluzowany/")) {
			showMessage("Bubu feels cool",50,4,130);
			shmightGain=0;
		  } else
		  if (current.path.startsWith("c/chcejesc/")) {
			showMessage("Bubu wants to eat!",50,4,100);
		  } else
		  if (current.path.startsWith("c/chcezabawy/")) {
			showMessage("Bubu wants to play...",50,4,100);
		  } else
		  if (current.path.startsWith("stany_martwy/")) {
			showMessage("Bubu is dead",50,4,100); 
			// Both end scenes clear the saved game on entry.
			clearSave();
		  } 
		  else
		  if (current.path.startsWith("stany_zwyciestwo/")) {
			showMessage("Bubu defeated Klingon Rabbit!",50,4,100); 
			clearSave();
		  } else	 
		// PARTIES
		  if (current.path.startsWith("imprezki_laseczka/")) {
			      addSlot(hottieParty2, 100, 100, 0);
		  } else
		  if (current.path.startsWith("imprezki_laseczka2/")) {
			      addSlot(hottieParty3, 100, 100, 0);
		  } else
		  if (current.path.startsWith("imprezki_laseczka3/")) {
			      // tick in this scene reads the roll: 0 leads to the ecstatic scene, 1 to
			      // mainScene, and any other value to neither.
			      choice= AppStorage.randomBetween(0,2);
			      partyTimer+= 5000;
		  } else 
		  if (current.path.startsWith("stany_rozanielony/")) 
		  {
			// The smight bonus is random from 0 to 20, and the scene then chains back to
			// mainScene.
			shmightGain= AppStorage.randomBetween(0,20);
			logText("Good job! After a meeting with a hottie Bubu gets "+shmightGain+" shmight pts.");		
		    smightPoints+= shmightGain;
		    partyTimer+= 5000;
		    addSlot(mainScene, 100, 100, 0);    	   
		  } else
		  if (current.path.startsWith("imprezki_jaranie/")) 
		  {
			logText("Smokin' is forbidden on Dandar. That's why it's one of the favourite Dandarian hobbies. Bubu is smokin' weed. He has that unearthly look on his face...");
			// Smoking and buddies parties deduct their price here, after onEvent checked that it
			// was affordable.
			money-= 5;
		    partyTimer+= 2500;
		    addSlot(smokingParty2, 200, 200, 0);  
		  } else
		  if (current.path.startsWith("imprezki_jaranie2/")) 
		  {
			logText("Bubu is getting high. He gains some psyche and loses some health.");
			addSlot(mainScene, 200, 200, 0);  
		  } else
		  if (current.path.startsWith("imprezki_funfle/")) 
		  {
			  logText("There is nothing better than fodka drink with your buddies. Although they cannot fight with Bubu against the Klingon Rabbit, they certainly can help him forget that he has to fight.");
			  money-= 10;
			  partyTimer+= 4000;
			  addSlot(buddiesParty2, 200, 200, 0);  
		  } else
		  if (current.path.startsWith("imprezki_funfle2/")) 
		  {
			  choice= AppStorage.randomBetween(0,2);
		  } else 
		  if (current.path.startsWith("burda/")) 
		  {
			  logText("After a fodka shot Bubu is feeling very brave. He demonstrates his future combat with the Klingon Rabbit on some random volunteer.");
			  partyTimer+= 3000;
			  addSlot(mainScene, 100, 100, 0);  
		  } else
		 // FOOD
		  if (current.path.startsWith("jedzenie_bulgator/")) 
		  {
			  logText("You invite a bubbler for a dinner with Bubu.");
			  // The roll made here is read in the second bubbler scene, where only 0 leads to
			  // poisoning.
			  choice= AppStorage.randomBetween(0,4);
			  money-= 5;
			  foodTimer+= 8000;
			  addSlot(bubblerFood2, 200, 200, 0);  
		  } else
		  if (current.path.startsWith("jedzenie_foda/")) 
		  {
			  // Water has no roll and cannot poison; it costs 1 and returns straight to mainScene.
			  money--;
			  logText("Good water is good for health!");
			  foodTimer+= 3000;
			  addSlot(mainScene, 200, 200, 0);  
		  } else
		  if (current.path.startsWith("jedzenie_zeloniada/")) 
		  {
			  choice= AppStorage.randomBetween(0,4);
				  money-= 2;
			  logText("Gelonade is so sweet. Bubu is still hungry, but surely he feels much better.");
			  foodTimer+= 6000;
			  addSlot(gelonadeFood2, 200, 200, 0);  
		  } else
		  if (current.path.startsWith("stany_zatruty/")) {
			      logText("Bubu ate something bad. He is both sick and sad.");
			      showMessage("Bubu is sick",50,4,130);
			      addSlot(mainScene, 200, 200, 0);  
		  } else
		  if (current.path.startsWith("stany_kaftan/")) 
		  {
			  showMessage("Bubu in a strait jacket",50,4,100);
			  logText("Bubu screams, but you ignore him and put a strait jacket on him. Let him sit like this, until he gets better.");
			  // The same six names passed to hideMenuItem here are passed to showMenuItem in onLeave
			  // when the jacket comes off. Both lists must stay the same.
			  hideMenuItem("imprezki");
			  hideMenuItem("leczenie");
			  hideMenuItem("laseczka");
			  hideMenuItem("jaranie");
			  hideMenuItem("funfle");
			  hideMenuItem("kaftan");
		
		  		// The jacket's price is taken after the menus are hidden; it stays on until the
		  		// "zdejmij_kaftan" action.
		  		money-= 10;
		  } else
		  // MEDICAL CARE
		  if (current.path.startsWith("leczenie_laryngolog/")) 
		  {
		          // The doctors charge 15, 10 and 30. Their effects come per tick in tick, not
		          // here.
		          money-= 15;
		          logText("High pressure water sweeps away all the stupid and intelligent thoughts.");
		          addSlot(mainScene, 70, 70, 0);  
		  } else
		  if (current.path.startsWith("leczenie_okulista/")) 
		  {
		          money-= 10;
		          logText("'Bloodshot eyes! We can fix that in a moment'! says the eyedoc");
		          addSlot(mainScene, 140, 140, 0);  
		  } else
		  if (current.path.startsWith("leczenie_doktorpiotr/")) 
		  {
		          money-= 30;
		          logText("Dr No checks Bubu's throat, taps him on the knee, asks him about problems with stool, and gives a prescription. All the medicines cost just one dandarbuck.");
		          addSlot(mainScene, 100, 100, 0);  
		  } else 
		  if (current.path.startsWith("walka_trening/")) {
			      // Training chains back to mainScene; its smight gain is applied in onLeave.
			      logText("Bubu is doing the famous dandarian shmight learning exercises.");
			      addSlot(mainScene, 200, 200, 0);  
		  } else
		// COMBAT	 
		  if (current.path.startsWith("walka_balbinka/")) {
		          // Sets up a fight: level, random enemy strength and defeat cost, then winChance
		          // for the logged odds and the later roll.
		          fightLevel=1;
		          enemyStrength= AppStorage.randomBetween(27,33);
		          defeatCost= 200000;
		          // Evaluated left to right in integer arithmetic. Example: health and psyche
		          // 1000000, smightPoints 10, enemyStrength 30: 1000000/80000=12,
		          // 12*1000000/60000=200, 200*11/31=70. At the starting 600000/600000 with 0
		          // points it is 7*600000/60000=70, 70/31=2.
		          winChance= health/80000*psyche/60000*(smightPoints+1)/(enemyStrength+1);
		          String text= "";
		          // At exactly 95 both the strong text and the range text match, and the later
		          // assignment wins, so 95 shows the percentage.
		          if (winChance<=20) 
				          text= "Today Bubu is so weak. Even Leim Duck could beat him.";
		          if (winChance>=95) 
				          text= " Hah! Leim Duck is sitting duck! It will be a massacre!";
		          if ((winChance>20) && (winChance<=95)) 
				          text= "Bubu has  "+winChance+"% chance of beating Leim Duck.";
				          logText(text);
		  } else
		  if (current.path.startsWith("walka_smieciojadek/")) {
		          fightLevel=2;
		          enemyStrength= AppStorage.randomBetween(110,130);
		          defeatCost= 250000;
		          winChance= health/80000*psyche/60000*(smightPoints+1)/(enemyStrength+1);
		          String text= "";
		          if (winChance<=20) 
				          text= "You are too weak to fight Thrasheater.";
		          if (winChance>=95) 
				          text= "Bubu is so strong, he can take a whole thrash of thrasheaters!";
		          if ((winChance>20) && (winChance<=95)) 
				          text= "Bubu has  "+winChance+"% chance of beating Thrasheater.";
				          logText(text);
		  } else
		  if (current.path.startsWith("walka_psychotek/")) 
		  {
		          fightLevel=3;
		          enemyStrength= AppStorage.randomBetween(220,260);
		          defeatCost= 300000;
		          winChance= health/80000*psyche/60000*(smightPoints+1)/(enemyStrength+1);
		          String text= "";
		          if (winChance<=20) 
				          text= "In that shape only a psychotic would fight Psychotec";
		          if (winChance>=95) 
				          text= "Bubu is much more stronger than Psychotec. It will be easy fight";
		          if ((winChance>20) && (winChance<=95)) 
				          text= "Bubu has  "+winChance+"% chance of beating Psychotec.";
				          logText(text);
		  } else
		  if (current.path.startsWith("walka_frikaczu/")) 
		  {
		          fightLevel=4;
		          enemyStrength= AppStorage.randomBetween(270,330);
		          defeatCost= 300000;
		          winChance= health/80000*psyche/60000*(smightPoints+1)/(enemyStrength+1);
		          String text= "";
		          // Freakachoo uses thresholds 0 and 100 instead of 20 and 95; at exactly 100 the
		          // percentage text is the one kept.
		          if (winChance<=0) 
		          			text= "Freakachoo looks like a tough guy. It will be a real challenge.";
		          if (winChance>=100) 
		          			text= "This Freakachoo is no match for Bubu! Just a little shot of fodka and our hero will tear this creature to pieces!";
		          if ((winChance>0) && (winChance<=100)) 
				          text= "Bubu has  "+winChance+"% chance of beating Freakachoo.";
				          logText(text);
			  }   else
		  if (current.path.startsWith("walka_krolik/"))  
		  {
			fightLevel=5;
		    // The rabbit has a fixed strength of 500 and defeatCost 1000000, the health cap.
		    reward= 250;
		    enemyStrength= 500;
		    defeatCost= 1000000; 
	        // Example: health and psyche 1000000 give 50+33+33-30=86. With 0 smight points
	        // 501/1=501 is subtracted, giving -415; with 100 points 501/101=4, giving 82.
	        winChance= 50+health/30000+psyche/30000-30-(enemyStrength+1)/(smightPoints+1);
	        String text= "";
	        if (winChance<=0) 
	            	      text= "Run Bubu! Run! You have no chance against this terrible monster.";
	        if (winChance>=100) 
	                          text= " Bubu is well-trained. Compared to him, Klingon Rabbit looks like a underfed schizomink.";
	        if ((winChance>0) && (winChance<=100)) 
	                          text= "Bubu has  "+winChance+"% chance of beating Klingon Rabbit";
	        logText(text);
	        // The rabbit fight goes straight to combat; there is no attack or escape choice.
	        addSlot(combatMove, 100, 100, 0);
      } else
      if (current.path.startsWith("walka2/")) 
      {
    	  logText("Bubu is totally concentrated on his enemy. He jumps! He attacks! What a great move!");

    	  // combatMove chains to combatRoll; while combatMove is current, tick drains
    	  // 500*fightLevel health per tick.
    	  addSlot(combatRoll, 100, 100, 0);
      } else
      if (current.path.startsWith("walka3/")) {
    	              // Example: winChance 70 gives roll-30, so any roll of 30 or more is a win.
    	              // Large winChance values push the result above zero for every roll.
    	              combatResult= AppStorage.randomBetween(0,100)-100+winChance;
    	              	System.out.println(combatResult);
      } else
      if (current.path.startsWith("walka_porazka/")) 
      {
                      logText("Great. Bubu has lost. Are you satisfied now?");
                      // A defeat also costs 200000 psyche.
                      psyche-=200000;
                      // defeatCost is the health lost on a defeat. Leim Duck costs
                      // 200000. The Rabbit costs 1000000, which is the health cap, so losing to it
                      // always takes health to 0 and the tick moves to deadScene.
                      health-=defeatCost;
      } else
      if (current.path.startsWith("walka_porazka2/")) 
    	  addSlot(mainScene, 100, 100, 0); else
      if (current.path.startsWith("walka_zwyciestwo/")) 
      {
                      // Reward rule for a won fight. baseReward uses the best level from before this
                      // win and is the floor. A new highest level passes both of the next two ifs,
                      // so bestLevelWins becomes 1 and the reward is 40*fightLevel. Example: the
                      // first win at level 2 with bestLevel 0 gives baseReward 40/1 = 40 and
                      // reward 80. Repeat level-2 wins give 40 and then 26, with baseReward 40/3 =
                      // 13 as the floor. A level-1 win after that gives 20/3 = 6.
                      int baseReward= 20*fightLevel/(bestLevel+1);

                      if (bestLevel<fightLevel) 
                      {
                    	  bestLevel= fightLevel;
                    	  bestLevelWins= 0;
                    	  reward= 40*fightLevel;
                      }
                      if (bestLevel==fightLevel) 
                      {
                    	  bestLevelWins++;
                    	  reward= 40*fightLevel/bestLevelWins;
                      }
                      if (bestLevel>fightLevel) 
                      	  reward= baseReward;
                      
                      if (reward<baseReward) reward= baseReward;

                      // Example: Leim Duck at strength 30 gives 30/4=7 smight points; the rabbit's
                      // 500 gives 125.
                      shmightGain= enemyStrength/4;
                      // A win adds 200000 psyche and shortens both request timers while they stay
                      // above 200.
                      psyche+= 200000;

                      money+=reward;
                      
                      smightPoints+= shmightGain;
                      if (partyTimer>200) partyTimer-= 50;
                      if (foodTimer>200) foodTimer-= 100;

                      logText("You win. Bubu gains "+shmightGain+" smight points and earns "+reward+" dandarbucks");
                      
                      // Victory over the rabbit happens when lightYears is 0, so it leads to
                      // victoryScene; other wins return to mainScene.
                      if (lightYears>0) addSlot(mainScene, 100, 100, 0);
                      if (lightYears==0) addSlot(victoryScene, 100, 100, 0);
      } else 
      if (current.path.startsWith("rakieta/")) addSlot(mainScene, 50, 50, 0);
}

/**
 * Runs when a scene stops being current. It logs closing text, applies smight gains that depend on
 * time spent, and shows again the menu items the jacket hid.
 */
public void onLeave()
{

// INTRO  
  if (current.path.startsWith("intro/1/")) {
                          logText("One of the Dandarians must face him or the entire planet will be destroyed... 'Volunteer heroes, please come to our aid! Save your planet! Pleeaase!!' ");
                      }
                      if (current.path.startsWith("intro/2/")) {
                          logText("Unfortunately, the only hero available is Bubu - professional looser and local idiot. You must train him for a real hero.");
                      }
                      // Leaving the last intro part calls resume.
                      if (current.path.startsWith("intro/3/")) 
                    	  resume();	  
                      else
// MAIN MENU 
 	 	 			  if (current.path.startsWith("c/glowny/sklonny_do_zabawy/stany_wyluzowany/")) {
	                      if (shmightGain!=0) {
	                          shmightGain= shmightGain/10;
	                          smightPoints+= shmightGain;
	                          logText("Bubu on high gets... "+shmightGain+" shmight pts. ");
	                      };
	 	 			  } else
	                  if (current.path.startsWith("burda/")) {
	                      // The gain scales with bestLevel. Example: bestLevel 2 gives between 9
	                      // and 15 points, plus 10000 psyche per point.
	                      shmightGain= AppStorage.randomBetween(3*(bestLevel+1),5*(bestLevel+1));
	                      smightPoints+= shmightGain;
	                      psyche+=10000*shmightGain;
	                      logText("After a fight Bubu gains "+shmightGain+" smight points ");
	                  } else

// FOOD
	                  if (current.path.startsWith("jedzenie_bulgator/")) {
	                      logText("Bubu eats bubbler and gains a place of honour on the black-list of Dandarian Eco-Organisation.");
	                  } else
	                  if (current.path.startsWith("jedzenie_foda/")) {
	                      logText("Water increases health of your favourite hero.");
	                  } else
	                  if (current.path.startsWith("jedzenie_zeloniada/")) {
	                      logText("Bubu is covered in sticky gelonade. No problemo... It will get off, once it gets dry.");
	                  } else
	                  if (current.path.startsWith("stany_kaftan/")) {
	                      logText("You took the strait jacket off. But remember - Bubu forgives but never forgets!");
	                      // Re-shows the six items hidden in this scene's onEnter.
	                      showMenuItem("imprezki");
	                      showMenuItem("leczenie");
	                      showMenuItem("laseczka");
	                      showMenuItem("jaranie");
	                      showMenuItem("funfle");
	                      showMenuItem("kaftan");
	                  } else
	                  if (current.path.startsWith("leczenie_laryngolog/")) {
	                      logText("For next half a day Bubu has no saddening thoughts. He has no thoughts at all...");
	                  } else
	                  if (current.path.startsWith("leczenie_okulista/")) {
	                      logText("After a visit you are sure that even if Bubu won't defeat the Klingon Rabbit, he certainly will notice him much earlier.");
	                  } else 
	                  if (current.path.startsWith("leczenie_doktorpiotr/")) {
	                      logText("Bubu is getting a lot better. Thanks, doc!");
	                  } else 
	                  if (current.path.startsWith("walka_trening/")) {
                          // Example: bestLevel 0 gives 1..10 points, and bestLevel 4 gives 5..50.
                          shmightGain= AppStorage.randomBetween(bestLevel+1,10*(bestLevel+1));
	                      smightPoints += shmightGain;
	                      logText("After a training Bubu gains "+shmightGain+" shmight pts.");
	                  } 
	  }


/**
 * Runs repeatedly. It publishes the stats, clamps them, advances the light-year countdown in main
 * scenes, applies the current scene's per-tick effect and makes timed scene changes.
 */
public void tick()
{
	  // The status receives values from before this tick's clamp, so an out-of-range value can be
	  // shown once before being corrected.
	  setStatus(psyche, money, health, smightPoints);
	  // The clamp runs before the scene checks below, so the health-zero tests see 0 rather than a
	  // negative number.
	  if (psyche<0) psyche=0;
	  if (psyche>1000000) psyche=1000000;
	  if (health<0) health=0;
	  if (health>1000000) health=1000000;
	  if (money<0) money=0;
	  if (money>1000000) money=1000000;
	  
	  if (current.path.startsWith("c/glowny/"))
	  {
		  		lightYears--;
		  		// Example: from 4400 the first stop is at 4000, logged as "10 light years"; the
		  		// last is at 400, "1 light year". At 0 the lightYears>0 test blocks this branch
		  		// and the mood check sends the hero to the rabbit.
		  		if (lightYears % 400 == 0 && lightYears>0)
		  		{
		              String text= "";
		              if (lightYears/400==1) text+="1 light year";
		              if (lightYears/400>=2) text+=lightYears/400+" light years";
		              logText("Klingon Rabbit is getting closer to Dandar! His spaceship 'Death Comet' is only "+text+" from Bubu's world.");
		              // Returning skips this tick's per-scene effects and the mood check, so the
		              // rocket scene takes over first.
		              changeLevel(rocketScene);
		              return;
		  		}
	  }
	  
              // Sick costs 50 health and 20 psyche per tick; upset costs 50 health.
              if (current.path.startsWith("c/glowny/stany_chory/")) 
              {
	                      health-=50;
	                      psyche-=20;
	          } else
              if (current.path.startsWith("c/glowny/stany_zdenerwowany/")) 
              {
	                      health-=50;
	          } else
	          if (current.path.startsWith("c/glowny/sklonny_do_zabawy/")) 
	          {
	                      // The timers shrink in the playful scenes, so requests become more
	                      // likely over time.
	                      if (partyTimer>20) partyTimer-= 10;
	                      if (foodTimer>20) foodTimer-= 10;
	                      // The play roll is checked first, and each returns on success, so at
	                      // most one request fires per tick.
	                      if (AppStorage.randomBetween(0,partyTimer)==1) {
	                          logText("Bubu wants to play...");
	                          changeLevel(playScene);
	                          return;
	                      } else
	                      if (AppStorage.randomBetween(0,foodTimer)==1) {
	                          logText("Bubu wants food...");
	                          changeLevel(hungryScene);
	                          return;
	                      }
	          }
	          // the mood sub-states also run the shared "sklonny_do_zabawy" handling above
	          if (current.path.startsWith("c/glowny/sklonny_do_zabawy/stany_zadowolony/")) 
	          {
	                        // Happy trades 5 psyche for 5 health per tick; cool trades 150 psyche
	                        // for 50 health.
	                        health+=5;
	                        psyche-=5;
	          } else
	          if (current.path.startsWith("c/glowny/sklonny_do_zabawy/stany_wyluzowany/")) 
	          {
                        health+=50;
                        psyche-=150;
	          }
	          if (current.path.startsWith("c/glowny/")) 
	          {
	                  // Checked in order, so the first match wins. Example: health 400000 and
	                  // psyche 950000 fail the sick test (psyche not below 900000) and fall
	                  // through to cool. Health 600000 with psyche 650000 reaches normal.
	                  if (lightYears<=0) changeLevel(rabbitFight);
	                  else if (health<=0) changeLevel(deadScene);
	                           else if ((health>=0) && (health<500000)
	                         		  &&(psyche>=0) && (psyche<900000)) {changeLevel(sickState);}
	                         else if ((health>=500000) &&  (psyche<200000))                      	 {changeLevel(upsetState);}
	                         else if ((health>=500000) && ((psyche>=700000) && (psyche<900000))) {changeLevel(happyState);}
	                         else if ((psyche>=900000)) {changeLevel(coolState);}
	                         else if ((health>=500000) &&((psyche>=200000) && (psyche<700000))) {changeLevel(normalState);}
	          } else
	          if (current.path.startsWith("stany_martwy/")) 
	                      setMessagesEnabled(0); else
	          if (current.path.startsWith("stany_zwyciestwo/")) 
	                      setMessagesEnabled(0); else
	          if (current.path.startsWith("imprezki_laseczka2/")) 
	                      psyche+=50; else 
	          if (current.path.startsWith("imprezki_laseczka3/")) 
	          {
	                          // Only choice values 0 and 1 move on; any other value changes
	                          // nothing here.
	                          if (choice==0)  changeLevel(ecstaticState);
	                      else if (choice==1) changeLevel(mainScene);
	          } else
              if (current.path.startsWith("stany_rozanielony/")) 
              {
                    // While the hero is ecstatic, a roll of 0 in 0..10 adds 10000 health and
                    // psyche.
                    if (AppStorage.randomBetween(0,10)==0) 
                    {
                          health+=10000;
                          psyche+=10000;
                    }
              } else 
              if (current.path.startsWith("imprezki_jaranie/")) 
              {
                                                         // Smoking trades 100 health for 100 psyche per tick;
                                                         // buddies trade 100 health for 350 psyche.
                                                         health-=100;
                                                         psyche+=100;
              } else
              if (current.path.startsWith("imprezki_funfle/")) {
                                                         psyche+=350;
                                                         health-=100;
              } else 
              if (current.path.startsWith("imprezki_funfle2/")) {
                          if (choice==0) changeLevel(barFight);
                      else if (choice==1) changeLevel(mainScene);
              } else
              if ((current.path.startsWith("burda/"))) {
                      health-=100;
              } else
				  if (current.path.startsWith("jedzenie_bulgator/")) {
                      health+=200;
              } else
              if (current.path.startsWith("jedzenie_bulgator2/")) {
                      // The roll stored in bubblerFood's onEnter decides the outcome here: 0 means
                      // poisoning, a positive value means back to the main scene.
                      if (choice>0) changeLevel(mainScene);
                      else if (choice==0) changeLevel(poisonedState);
              } else
              if (current.path.startsWith("jedzenie_foda/")) {
                      health+=200;
              } else
              if (current.path.startsWith("jedzenie_zeloniada/")) {
                      health+=100;
                      psyche+=300;
              } else
              if (current.path.startsWith("jedzenie_zeloniada2/")) {
                          if (choice>0) changeLevel(mainScene);
                      else if (choice==0) changeLevel(poisonedState);
              } else
			  if (current.path.startsWith("stany_zatruty/")) {
                          health-=200;
                          psyche-=100;
              } else
              if (current.path.startsWith("stany_kaftan/")) {
                      // In the jacket the hero loses 10 health per tick, regains 200 psyche while
                      // below 700000, and both timers shrink.
                      health-=10;
                      if (psyche<700000) 
                    	  psyche+=200;
                      if (partyTimer>20) 
                    	  partyTimer-= 10;
                      if (foodTimer>20) 
                    	  foodTimer-= 10;
              } else
              if (current.path.startsWith("leczenie_laryngolog/")) {
                      psyche+=700;
              } else
              if (current.path.startsWith("leczenie_okulista/")) {
                      health+=400;
              } else
              if (current.path.startsWith("leczenie_doktorpiotr/")) {
                      health+=800;
              } else 
              //walka			
              if (current.path.startsWith("walka_trening/")) 
              {
                      health-=500;
                      if (partyTimer>20) partyTimer-= 10;
                      if (foodTimer>20) foodTimer-= 10;
              } else
              if (current.path.startsWith("walka2/")) 
              {
                      // Combat drains more per tick at higher levels: 500 at level 1, 2500 at the
                      // rabbit's level 5.
                      health-=500*fightLevel;
    	              if (partyTimer>20) partyTimer-= 10;
    	              if (foodTimer>20) foodTimer-= 10;
              } else
              if (current.path.startsWith("walka3/")) 
              {
            		  // Uses the combatResult stored by this scene's onEnter.
            		  if (combatResult<0)       	  changeLevel(defeatState);
            	        else if (combatResult>=0) changeLevel(victoryFightState);
              }	else
              if (current.path.startsWith("walka_porazka/")) 
              {
            		  // Defeat has already subtracted defeatCost from health, so this check
            		  // decides between recovery and death.
            		  if (health>0)     	   changeLevel(defeatState2);
            		  else if (health<=0) 	   changeLevel(deadScene);
              } 
	  
}

/**
 * Saves all 18 stat fields under keys prop0..prop17. onRestore must read the same keys into the
 * same fields.
 */
public void onExit()
{
	  AppStorage.putInt("prop0", health);
	  AppStorage.putInt("prop1", psyche);	
	  AppStorage.putInt("prop2", money);
	  AppStorage.putInt("prop3", smightPoints);
	  AppStorage.putInt("prop4", bestLevel);
	  AppStorage.putInt("prop5", bestLevelWins);
	  AppStorage.putInt("prop6", choice);
	  AppStorage.putInt("prop7", fightLevel);
	  AppStorage.putInt("prop8", combatResult);
	  AppStorage.putInt("prop9", winChance);
	  AppStorage.putInt("prop10", reward);
	  AppStorage.putInt("prop11", luckDiff);
	  AppStorage.putInt("prop12", defeatCost);
	  AppStorage.putInt("prop13", enemyStrength);
	  AppStorage.putInt("prop14", lightYears);
	  AppStorage.putInt("prop15", shmightGain);
	  AppStorage.putInt("prop16", partyTimer);
	  AppStorage.putInt("prop17", foodTimer);
}

/**
 * Reads the 18 fields back; each default equals the starting value setCanvas assigns, so a missing
 * key behaves like a new game for that stat.
 */
public void onRestore()
{	
	health=AppStorage.getInt("prop0", 	 600000);
	psyche=AppStorage.getInt("prop1", 	 600000);
	money=AppStorage.getInt("prop2", 		 200);
	smightPoints=AppStorage.getInt("prop3",0);
	bestLevel=AppStorage.getInt("prop4",   0);
	bestLevelWins=AppStorage.getInt("prop5",   0);
	choice=AppStorage.getInt("prop6",	 	-1);
	fightLevel=AppStorage.getInt("prop7",	-1);
	combatResult=AppStorage.getInt("prop8", -1);
	winChance=AppStorage.getInt("prop9",	-1);
	reward=AppStorage.getInt("prop10",	 	-1);
	luckDiff=AppStorage.getInt("prop11",	-1);
	defeatCost=AppStorage.getInt("prop12",-1);
	enemyStrength=AppStorage.getInt("prop13",-1);
	lightYears=AppStorage.getInt("prop14", 4400);
	shmightGain=AppStorage.getInt("prop15",0);
	partyTimer=AppStorage.getInt("prop16",15000);
	foodTimer=AppStorage.getInt("prop17",	10000);
}
}

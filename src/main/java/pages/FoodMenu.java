/*
 * Lists the menu items of one food service and offers starring, branch and business-info actions
 * from the action bar. onCreate takes the service id and name from the intent, looks up the
 * service record and its menu items through a Manager, and fills the RecyclerView. When there are
 * no items, it switches to an empty-state message instead. It also builds starDetails, which
 * onCreateOptionsMenu uses to pick the star icon and onOptionsItemSelected uses to toggle the
 * star. The id from the intent is also passed to the branch dialog and to BusinessSelected.
 */
package pages;

import adaptors.FoodMenuCardAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bitech.beryl.R;

import computations.DesignAlgorithms;

import database.Manager;

import java.util.ArrayList;

import listeners.DisplayDialogs;

import objects.EventOrganizationObject;
import objects.FoodMenuObject;

public class FoodMenu extends ActionBarActivity {

    public String foodServiceId,foodServiceName;
    EventOrganizationObject foodService;
    boolean starredStatus=false;
    /**
     * Holds the service username twice, then the user's email, in the order star and unstar take
     * them. It stays null if onCreate fails before building it.
     */
    String[] starDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_menu_xml);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Bundle data=getIntent().getExtras();
        foodServiceName=data.getString("food_service_name");
        foodServiceId=data.getString("food_service_id");

        RecyclerView foodMenuList=(RecyclerView)findViewById(R.id.food_menu_list);
        // Declares that the item count does not change the list's own size, so the RecyclerView
        // can skip some layout work.
        foodMenuList.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(FoodMenu.this);
        foodMenuList.setLayoutManager(layoutManager);

        ArrayList<FoodMenuObject> foods=new ArrayList<FoodMenuObject>();



        Manager manager=new Manager(FoodMenu.this);
        try{

            // The first organization matching the id under "all" is taken; an empty result throws
            // here and ends in the toast and early return.
            foodService=manager.getEventOrganizationObjects("all",foodServiceId).get(0);
            starredStatus=manager.getStarredStatus(foodService.getUsername());
            starDetails=new String[]{foodService.getUsername(),foodService.getUsername(),manager.getUserDetails().getEmail()};
            getSupportActionBar().setTitle(foodServiceName);
            foods=manager.getFoodMenuObjects(foodServiceId);
            FoodMenuCardAdapter foodMenuCardAdapter=new FoodMenuCardAdapter(foods);
            foodMenuList.setAdapter(foodMenuCardAdapter);

        }catch(Exception e){
            Toast.makeText(FoodMenu.this,"Sorry,Beryl could not load this menu.Please try again later",Toast.LENGTH_LONG).show();
            // The return skips the empty-state check, while the finally still closes the manager.
            return;
        }finally{
            manager.closeManager();
        }


        // Reached only after a successful load. No items hides the list layout and shows the empty
        // layout naming the service.
        if(foods.size()==0){
            ((LinearLayout)findViewById(R.id.got_data_screen)).setVisibility(View.GONE);
            TextView head=(TextView)findViewById(R.id.empty_header);
            TextView sub=(TextView)findViewById(R.id.empty_sub);
            DesignAlgorithms designAlgorithms=new DesignAlgorithms(FoodMenu.this);
            head.setTypeface(designAlgorithms.getOpenSansFontRegular());
            sub.setTypeface(designAlgorithms.getOpenSansFontRegular());

            head.setText(foodServiceName+" has not created their menu yet");
            sub.setText("come by later,we are sure they might have done it by then");

            ((LinearLayout)findViewById(R.id.empty)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate our menu from the resources by using the menu inflater.
        getMenuInflater().inflate(R.menu.food_menu_actionbar_menu, menu);

        MenuItem star=menu.findItem(R.id.starred_status);

        Manager manager=new Manager(FoodMenu.this);
        try{
            // If starDetails was never built, this throws and is logged, leaving the icon from the
            // menu resource.
            starredStatus=manager.getStarredStatus(starDetails[0]);

            if(starredStatus){
                star.setIcon(R.drawable.starred);
            }

        }catch(Exception e){Log.e("load star error",e.toString());}
        finally{
            manager.closeManager();
        }


        return super.onCreateOptionsMenu(menu);

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.starred_status:

                Manager manager=new Manager(FoodMenu.this);
                try{
                    // The stored state is read first, so a tap unstars if the service is starred
                    // and stars it otherwise, whatever the icon shows.
                    starredStatus=manager.getStarredStatus(starDetails[0]);

                    if(starredStatus){

                        try{

                            manager.unstar(starDetails[0],starDetails[1],starDetails[2]);
                            item.setIcon(R.drawable.un_starred);
                            Toast.makeText(FoodMenu.this,"You unstarred this",Toast.LENGTH_LONG).show();

                        }catch(Exception e){Toast.makeText(FoodMenu.this,"Sorry,Beryl could not unstar this event.Please try again",Toast.LENGTH_LONG).show();
                            Log.e("unstar error",e.toString());}

                    }else{

                        try{

                            manager.star(starDetails[0],starDetails[1],starDetails[2]);
                            item.setIcon(R.drawable.starred);
                            Toast.makeText(FoodMenu.this,"You starred this",Toast.LENGTH_LONG).show();

                        }catch(Exception e){Toast.makeText(FoodMenu.this,"Sorry,Beryl could not star this event.Please try again",Toast.LENGTH_LONG).show();
                            Log.e("star error",e.toString());}
                    }

                }catch (Exception e){Log.e("starr error",e.toString());
                    Toast.makeText(FoodMenu.this,"The process could not take place.Please try again later.",Toast.LENGTH_LONG).show();}
                finally{
                    // The finally closes the manager whether or not the toggle worked.
                    manager.closeManager();
                }

                break;
            case R.id.call:
                // The id is the service's username, so the branches show even when the lookup failed.
                DisplayDialogs.showFoodBranchDialog(FoodMenu.this,foodServiceId);
                break;
            case R.id.info:
                // Uses the intent's id as the business username and sends a new random
                // colorPosition on each tap.
                Intent businessSelected = new Intent(FoodMenu.this, BusinessSelected.class);
                Bundle data = new Bundle();
                data.putString("businessUsername", foodServiceId);
                data.putString("businessName", foodServiceName);
                data.putInt("colorPosition", DesignAlgorithms.generateRandomNumber());
                businessSelected.putExtras(data);
                startActivity(businessSelected);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Handled items return false; any other item goes to the superclass.
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Returning here replaces the activity with a fresh one from the same intent, so the
        // service, its menu and the star state are all read again.
        Intent intent = getIntent();
        finish();
        startActivity(intent);


    }
}

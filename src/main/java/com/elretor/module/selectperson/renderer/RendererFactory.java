/*
 * Hands out one ViewFactory per item type through a lazily built singleton, creating each renderer
 * on first request and reusing it afterwards.
 */
package com.elretor.module.selectperson.renderer;

import com.elretor.task.ViewFactory;

public class RendererFactory {

	private ViewFactory userRenderer = null;
	private ViewFactory groupRenderer = null;
	private ViewFactory sessionRenderer = null;
	private ViewFactory labelRenderer = null;
	private ViewFactory contactRenderer = null;
	private ViewFactory phoneRenderer = null;
	
	private static RendererFactory instance;
	
	public static int getTypeCount(){
		// One more than the largest type handled below, 50.
		return 51;
	}
	
	public ViewFactory getRenderer(int type){
		
		ViewFactory renderer = null;
		
		// Types: 1 user, 2 group, 3 session, 4 contact, 5 phone contact, 50 label; any other value
		// returns null, so callers must check.
		switch(type){
		case 2:
			if(groupRenderer == null){
				groupRenderer = new GroupItemRenderer();
			}
			renderer = groupRenderer;
			break;
		case 3:
			if(sessionRenderer == null){
				sessionRenderer = new SessionItemRenderer();
			}
			renderer = sessionRenderer;
			break;
		case 1:
			if(userRenderer == null){
				userRenderer = new UserItemRenderer();
			}
			renderer = userRenderer;
			break;
		case 4:
			if(contactRenderer == null){
				contactRenderer = new ContactItemRenderer();
			}
			renderer = contactRenderer;
			break;
		case 50:
			if(labelRenderer == null){
				labelRenderer = new LabelItemRenderer();
			}
			renderer = labelRenderer;
			break;
		case 5:
			if(phoneRenderer == null){
				phoneRenderer = new PhoneContactItemRenderer();
			}
			renderer = phoneRenderer;
			break;
		}
		
		return renderer;
	}
	
	public static RendererFactory getInstance(){
		// Created on first call, without locking.
		if(instance == null){
			instance = new RendererFactory();
		}
		return instance;
	}
}

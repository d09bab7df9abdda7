/*
 * Marks a source of channel content by extending ContentSource without adding members.
 */
package br.com.obnelia.app.mail.newsletter.ui.customs

import content.ContentSource

interface ChannelsContract : ContentSource

<?xml version="1.0" encoding="UTF-8"?>
<!--
  Renders a web framework page (wf:page, written by com.ixretia.web.renderer.XmlRenderer) as
  the administration console's HTML: one form holding the page's state (server session id and
  session stack), the header with the server chooser, the menu tree on the left, the main group
  and the footer. Form fields are named by their web bean's id; a button sends its control's id
  as actionID; a control that calls another task, returns to a stack depth or opens a URL is a
  link carrying the state.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:wf="http://ixretia.com/web/framework" exclude-result-prefixes="wf">

  <xsl:output method="html" encoding="UTF-8" indent="no"/>

  <xsl:variable name="state">
    <xsl:text>?sessionID=</xsl:text><xsl:value-of select="/wf:page/wf:state/@sessionID"/>
    <xsl:for-each select="/wf:page/wf:state/wf:carrybag">
      <xsl:text>&amp;</xsl:text><xsl:value-of select="@name"/><xsl:text>=</xsl:text><xsl:value-of select="@value"/>
    </xsl:for-each>
  </xsl:variable>

  <xsl:template match="/wf:page">
    <html>
      <head>
        <title>Administration console<xsl:if test="@taskCaption"> - <xsl:value-of select="@taskCaption"/></xsl:if></title>
        <style type="text/css">
          body { font-family: sans-serif; font-size: 10pt; margin: 0 }
          #top { background: #35608c; color: white; padding: 6px }
          #top a { color: white }
          #left { float: left; width: 200px; padding: 8px; background: #eef2f6; min-height: 400px }
          #main { margin-left: 220px; padding: 8px }
          #footer { clear: both; color: gray; font-size: 8pt; padding: 6px; border-top: 1px solid #ccc }
          table.list { border-collapse: collapse }
          table.list td, table.list th { border: 1px solid #bbb; padding: 2px 6px }
          .error { color: #a00; font-weight: bold }
          .caption { font-weight: bold }
          ul.tree { list-style: none; padding-left: 12px }
        </style>
        <script type="text/javascript">
          // Options of a select that depend on the value chosen in another one (the servers of
          // the chosen security domain).
          function DynamicOptionList(targetId, parentId) {
            this.targetId = targetId; this.parentId = parentId; this.options = {}; this.defaults = {};
          }
          DynamicOptionList.prototype.addOptions = function(parent) {
            var list = [];
            for (var i = 1; i + 1 &lt; arguments.length; i += 2) list.push([arguments[i], arguments[i + 1]]);
            this.options[parent] = list;
          };
          DynamicOptionList.prototype.setDefaultOption = function(parent, value) { this.defaults[parent] = value; };
          DynamicOptionList.prototype.init = function(form) { this.populate(); };
          DynamicOptionList.prototype.printOptions = function() { };
          DynamicOptionList.prototype.populate = function() {
            var p = document.getElementById(this.parentId), t = document.getElementById(this.targetId);
            if (!p || !t) return;
            var list = this.options[p.value] || [], def = this.defaults[p.value];
            t.options.length = 0;
            for (var i = 0; i &lt; list.length; i++) t.options[i] = new Option(list[i][1], list[i][0], false, list[i][0] == def);
          };
        </script>
      </head>
      <body>
        <xsl:if test="wf:event[@name='onLoad']">
          <xsl:attribute name="onload"><xsl:value-of select="wf:event[@name='onLoad']/@action"/></xsl:attribute>
        </xsl:if>
        <xsl:apply-templates select="wf:form | wf:*[not(self::wf:state or self::wf:event)]"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="wf:form">
    <form method="get" action="" accept-charset="UTF-8">
      <xsl:if test=".//wf:inputFile or @enctype = 'multipart/form-data'">
        <xsl:attribute name="method">post</xsl:attribute>
        <xsl:attribute name="enctype">multipart/form-data</xsl:attribute>
      </xsl:if>
      <input type="hidden" name="sessionID" value="{/wf:page/wf:state/@sessionID}"/>
      <xsl:for-each select="/wf:page/wf:state/wf:carrybag">
        <input type="hidden" name="{@name}" value="{@value}"/>
      </xsl:for-each>
      <xsl:choose>
        <xsl:when test="wf:group[@name='topGroup']">
          <div id="top"><b>Administration console</b><xsl:text> </xsl:text>
            <xsl:apply-templates select="wf:group[@name='topGroup']/*"/></div>
          <div id="left"><xsl:apply-templates select="wf:group[@name='leftGroup']/*"/></div>
          <div id="main">
            <h2><xsl:value-of select="/wf:page/@taskCaption"/></h2>
            <xsl:apply-templates select="wf:group[@name='mainGroup']/*"/>
          </div>
          <div id="footer"><xsl:apply-templates select="wf:group[@name='footerGroup']/*"/></div>
        </xsl:when>
        <xsl:otherwise><xsl:apply-templates/></xsl:otherwise>
      </xsl:choose>
    </form>
  </xsl:template>

  <xsl:template match="wf:group | wf:webBean | wf:form//wf:form | wf:tabbedBox">
    <div class="group" id="{@id}">
      <xsl:if test="@caption and @caption != @name and not(parent::wf:groupList)">
        <div class="caption"><xsl:value-of select="@caption"/></div>
      </xsl:if>
      <xsl:apply-templates/>
    </div>
  </xsl:template>

  <xsl:template match="wf:group[@name='errorGroup']">
    <div class="error" id="error"><xsl:apply-templates/></div>
  </xsl:template>

  <!-- A table: the captions of the first row's beans head the columns. -->
  <xsl:template match="wf:groupList | wf:sortedGroupList">
    <div class="caption"><xsl:value-of select="@caption"/></div>
    <table class="list" id="{@name}">
      <tr><xsl:for-each select="wf:group[1]/*"><th><xsl:value-of select="@caption"/></th></xsl:for-each></tr>
      <xsl:for-each select="wf:group">
        <tr><xsl:for-each select="*"><td class="{@name}"><xsl:apply-templates select="."/></td></xsl:for-each></tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="wf:webBeanValue | wf:errorBean">
    <xsl:choose>
      <xsl:when test="parent::wf:group/parent::wf:groupList or parent::wf:group/parent::wf:sortedGroupList or parent::wf:conditionalWebBean">
        <span id="{@id}"><xsl:value-of select="@value"/></span>
      </xsl:when>
      <xsl:otherwise>
        <div class="value"><span class="caption"><xsl:value-of select="@caption"/></span><xsl:text> </xsl:text>
          <span id="{@id}"><xsl:value-of select="@value"/></span></div>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="wf:conditionalWebBean">
    <xsl:apply-templates/>
  </xsl:template>

  <xsl:template name="label">
    <label for="{@id}"><xsl:value-of select="@caption"/></label><xsl:text> </xsl:text>
  </xsl:template>

  <xsl:template match="wf:input">
    <div class="field"><xsl:call-template name="label"/>
      <input type="text" id="{@id}" name="{@id}" value="{@value}"/></div>
  </xsl:template>

  <xsl:template match="wf:secret">
    <div class="field"><xsl:call-template name="label"/>
      <input type="password" id="{@id}" name="{@id}" value=""/></div>
  </xsl:template>

  <xsl:template match="wf:textArea">
    <div class="field"><xsl:call-template name="label"/>
      <textarea id="{@id}" name="{@id}"><xsl:value-of select="@value"/></textarea></div>
  </xsl:template>

  <xsl:template match="wf:inputFile">
    <div class="field"><xsl:call-template name="label"/>
      <input type="file" id="{@id}" name="{@id}"/></div>
  </xsl:template>

  <!-- A choice of the one value "true" (a flag) is a check box. -->
  <xsl:template match="wf:selectOne[count(wf:option) = 1 and wf:option/@value = 'true']" priority="2">
    <div class="field">
      <input type="checkbox" id="{@id}" name="{@id}" value="{wf:option/@value}">
        <xsl:if test="wf:option/@selected"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
      </input>
      <xsl:text> </xsl:text><label for="{@id}"><xsl:value-of select="wf:option/@label"/><xsl:text> </xsl:text><xsl:value-of select="@caption"/></label></div>
  </xsl:template>

  <xsl:template match="wf:selectOne | wf:selectMany">
    <div class="field"><xsl:call-template name="label"/>
      <select id="{@id}" name="{@id}">
        <xsl:if test="wf:event[@name='onChange']">
          <xsl:attribute name="onchange"><xsl:value-of select="wf:event[@name='onChange']/@action"/></xsl:attribute>
        </xsl:if>
        <xsl:if test="self::wf:selectMany"><xsl:attribute name="multiple">multiple</xsl:attribute></xsl:if>
        <xsl:for-each select="wf:option">
          <option value="{@value}"><xsl:if test="@selected"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
            <xsl:value-of select="@label"/></option>
        </xsl:for-each>
      </select></div>
  </xsl:template>

  <xsl:template match="wf:control">
    <xsl:choose>
      <xsl:when test="@disabled"><span class="disabled"><xsl:value-of select="@label"/></span></xsl:when>
      <xsl:when test="@targetURL"><a href="{@targetURL}"><xsl:value-of select="@label"/></a></xsl:when>
      <xsl:when test="@targetTask or @targetDepth">
        <a id="{@id}" title="{@hint}">
          <xsl:attribute name="href">
            <xsl:value-of select="$state"/>
            <xsl:text>&amp;actionID=</xsl:text><xsl:value-of select="@id"/>
            <xsl:if test="@targetTask"><xsl:text>&amp;targetTask=</xsl:text><xsl:value-of select="@targetTask"/></xsl:if>
            <xsl:if test="@targetDepth"><xsl:text>&amp;targetDepth=</xsl:text><xsl:value-of select="@targetDepth"/></xsl:if>
          </xsl:attribute>
          <xsl:value-of select="@label"/>
          <!-- a tree item's control without a label (the server preferences' items) shows the item's caption -->
          <xsl:if test="not(@label)"><xsl:value-of select="parent::wf:treeItem/@caption"/></xsl:if></a><xsl:text> </xsl:text>
      </xsl:when>
      <xsl:otherwise>
        <button type="submit" name="actionID" value="{@id}" id="{@id}" title="{@hint}">
          <xsl:if test="wf:check[@name='confirmAction']">
            <xsl:attribute name="onclick">return confirm('<xsl:value-of select="wf:check[@name='confirmAction']/@message"/>')</xsl:attribute>
          </xsl:if>
          <xsl:value-of select="@label"/></button><xsl:text> </xsl:text>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="wf:staticLink">
    <a href="{@href}"><xsl:value-of select="@label"/></a>
  </xsl:template>

  <xsl:template match="wf:treeItem">
    <ul class="tree"><li><xsl:apply-templates select="wf:control"/><xsl:apply-templates select="wf:treeItem"/></li></ul>
  </xsl:template>

  <xsl:template match="wf:pathNavigator">
    <div class="path"><xsl:for-each select="*"><xsl:apply-templates select="."/><xsl:if test="position() != last()"> &gt; </xsl:if></xsl:for-each></div>
  </xsl:template>

  <xsl:template match="wf:pathNavigator/wf:webBeanValue">
    <span><xsl:value-of select="@value"/></span>
  </xsl:template>

  <xsl:template match="wf:image">
    <img src="{@src}" alt="{@caption}"/>
  </xsl:template>

  <xsl:template match="wf:script">
    <script type="text/javascript"><xsl:value-of select="." disable-output-escaping="yes"/></script>
  </xsl:template>

  <xsl:template match="wf:state | wf:event | wf:option | wf:check"/>

  <xsl:template match="text()"/>
</xsl:stylesheet>

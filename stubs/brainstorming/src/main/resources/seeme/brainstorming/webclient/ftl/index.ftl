<#ftl output_format="HTML">
<#-- Stands in for the web client of the outside brainstorming server library (seeme.brainstorming). -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>Brainstorming<#if session??> - ${session.name!}</#if></title>
<style>
body { font-family: sans-serif; margin: 1em auto; max-width: 40em; padding: 0 1em; }
section { border: 1px solid #d9a066; background: #ffe0c2; margin: 1em 0; padding: 0 1em 1em; }
.prompt { font-style: italic; }
.card { background: #fff; border: 1px solid #ccc; list-style: none; margin: .3em 0; padding: .3em; }
ul { padding: 0; }
.note, .error { color: #a00; }
</style>
</head>
<body>
<#if session??>
<h1>${session.name!"Brainstorming"}</h1>
<#if session.state == "PAUSED"><p class="note">The session is paused.</p></#if>
<#if reviewedCard??>
<section>
<h2>Please comment on this card</h2>
<p class="card">${reviewedCard.text!}</p>
<form data-service="comment"><input type="hidden" name="card" value="${reviewedCard.id}">
<textarea name="text" rows="3" cols="40" required></textarea> <button>Send comment</button></form>
</section>
</#if>
<#list topics as t>
<section>
<h2>${t.topic.text!}</h2>
<#list t.prompts as p><p class="prompt">${p.text!}</p></#list>
<ul><#list t.cards as c><li class="card">${c.text!}</li></#list></ul>
<#if session.state == "ACTIVE" && t.topic.state == "ACTIVE">
<form data-service="card"><input type="hidden" name="topic" value="${t.topic.id}">
<select name="type"><#list cardTypes as type><option value="${type}">${type?lower_case?cap_first}</option></#list></select>
<input name="text" size="30" placeholder="Your idea" required> <button>Add card</button></form>
<#elseif t.topic.state == "CLOSED"><p class="note">This topic is closed.</p>
</#if>
</section>
<#else>
<p>There are no topics yet.</p>
</#list>
<script>var brainstorming = { service: "${contextPath}/service/", key: "${key}", messages: ${messages?c} };</script>
<script src="${contextPath}/js/brainstorming.js"></script>
<#else>
<h1>Brainstorming</h1>
<#if error??><p class="error">${error}</p></#if>
<form method="get" action="${contextPath}/"><label>Session key: <input name="key" size="8" autofocus required></label> <button>Join</button></form>
</#if>
</body>
</html>
